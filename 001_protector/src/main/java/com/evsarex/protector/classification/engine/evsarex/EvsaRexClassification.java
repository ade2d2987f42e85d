/*
 * Loads the engine configuration from the "evsarex-policy.json" resource beside this class and
 * keeps two lazily built static copies: the parsed EngineConfig and a ResolvedEngineConfig
 * resolved from that same cached config. Both accessors are synchronized on the class, so the
 * resource is parsed once for them however many threads ask. The subset overload uses neither
 * cache: it parses the resource again and keeps only rule configs whose category is in the given
 * set before resolving.
 */
package com.evsarex.protector.classification.engine.evsarex;

import com.evsarex.protector.api.classification.model.EngineConfig;
import com.evsarex.protector.classification.model.ClassificationEngineModelUtil;
import com.evsarex.protector.classification.model.ResolvedEngineConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public class EvsaRexClassification {

  private static final String RESOURCE = "evsarex-policy.json";

  private static EngineConfig INSTANCE = null;

  private static ResolvedEngineConfig RESOLVED_INSTANCE = null;

  public static InputStream configurationInputStream() {
    // A name without a leading slash is looked up relative to this class's package.
    return EvsaRexClassification.class.getResourceAsStream(RESOURCE);
  }

  public static synchronized EngineConfig engineConfig() {
    if (INSTANCE != null) {
      return INSTANCE;
    }

    INSTANCE = newEngineConfig();
    return INSTANCE;
  }


  public static synchronized ResolvedEngineConfig resolvedEngineConfig() {
    if (RESOLVED_INSTANCE != null) {
      return RESOLVED_INSTANCE;
    }

    RESOLVED_INSTANCE = ResolvedEngineConfig.resolve(engineConfig());
    return RESOLVED_INSTANCE;
  }

  public static synchronized ResolvedEngineConfig resolvedEngineConfig(Set<String> engineConfigSubset) {
    // A freshly parsed config is used here, so removing rules cannot alter the cached INSTANCE.
    EngineConfig subsetConfig = newEngineConfig().clone();
    // A rule survives only if its category is in the set; an empty set leaves no rules at all.
    subsetConfig.getRuleConfigs().removeIf(ruleConfig -> !engineConfigSubset.contains(ruleConfig.getCategory()));
    return ResolvedEngineConfig.resolve(subsetConfig);
  }

  public static EngineConfig newEngineConfig() {
    try {
      return ClassificationEngineModelUtil.loadEngineConfigFromInputStream(configurationInputStream());
    } catch (IOException e) {
      // An I/O failure while reading the policy becomes an unchecked exception for every caller.
      throw new RuntimeException(e);
    }
  }

}

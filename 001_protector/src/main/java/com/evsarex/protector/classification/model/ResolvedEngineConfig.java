package com.evsarex.protector.classification.model;

import com.evsarex.protector.api.classification.model.EngineConfig;
import com.evsarex.protector.api.classification.model.RuleConfig;
import com.evsarex.protector.api.classification.model.SnippetConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Resolved EngineConfig.
 *
 * Database can in general be messy, it can contain rules that are referencing snippets using a UUID. So this class
 * "un-references" the UUIDs and normalizex everything to a "list of rule" since that's the only thing that the engine
 * itself needs to process data.
 *
 * This class should never be used for persisting the database config.
 */
public class ResolvedEngineConfig {

  private List<RuleConfig> ruleConfigs;

  /**
   * Only resolve() creates instances, so every instance has passed the version check and snippet
   * expansion.
   */
  private ResolvedEngineConfig(List<RuleConfig> ruleConfigs) {
    this.ruleConfigs = ruleConfigs;
  }

  public List<RuleConfig> getRuleConfigs() {
    return ruleConfigs;
  }

  public static ResolvedEngineConfig resolve(EngineConfig config) {
    // Any schema version other than the current one is rejected outright.
    if (config.getSchemaVersion() != EngineConfig.CURRENT_VERSION) {
      throw new IllegalStateException("Unexpected database version: " + config.getVersion());
    }

    // First clone it to make sure that we don't alter underlying record (ever)
    List<RuleConfig> rules = new ArrayList<>(config.getRuleConfigs().size());
    config.getRuleConfigs().forEach(r -> rules.add(r.clone()));

    // Then expand snippets
    rules.forEach(rule -> {
      // Each UUID is found by a linear scan of all snippets. With duplicate UUIDs the first
      // snippet wins, and a null UUID in the rule throws NullPointerException.
      rule.getSnippets().forEach(snippetUuid -> {
        // Try to find the given snippet by it's UUID
        Optional<SnippetConfig> snippet = config.getSnippets().stream().filter(i -> snippetUuid.equals(i.getUuid())).findFirst();

        // Snippet should be always present
        if(!snippet.isPresent()) {
          // One unknown UUID fails the whole resolve, not just the rule that references it.
          throw new IllegalStateException("Missing snippet with uuid " + snippetUuid);
        }

        // Otherwise add this snippet to be part of the rule
        rule.getClassificationRuleConfigs().add(snippet.get().getClassifier());
      });
    });

    // Only the list is unmodifiable; the cloned rules and their classifier lists inside it can
    // still be changed.
    return new ResolvedEngineConfig(Collections.unmodifiableList(rules));
  }
}

/*
 * Turns pipeline-supplied custom regex definitions into a matcher-based classification engine. The
 * constructor makes one rule for each bean, in list order, with that bean's score and category.
 * Each rule gets two RegexBasedMatcher configs, one over the field path and one over the field
 * value, each holding a single pattern. The rules are wrapped in an EngineConfig, resolved, and
 * given to a MatcherBasedClassificationEngine, to which init and classifyField both delegate
 * unchanged.
 */
package com.evsarex.protector.classification.engine.custom;

import com.google.common.collect.ImmutableList;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.protector.api.classification.ClassificationEngine;
import com.evsarex.protector.api.classification.ClassificationEngineResult;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.classification.model.ClassifierConfig;
import com.evsarex.protector.api.classification.model.EngineConfig;
import com.evsarex.protector.api.classification.model.RuleConfig;
import com.evsarex.protector.classification.engine.MatcherBasedClassificationEngine;
import com.evsarex.protector.classification.matcher.RegexBasedMatcher;
import com.evsarex.protector.classification.model.ResolvedEngineConfig;
import com.evsarex.protector.stage.classifier.config.CustomRegexClassifierConfigBean;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This classification engine will detect custom rules as specified in the pipeline itself.
 */
public class CustomRegexClassificationEngine implements ClassificationEngine {

  /**
   * Built once in the constructor; all classification work is delegated to it.
   */
  private MatcherBasedClassificationEngine matcherEngine;

  public CustomRegexClassificationEngine(List<CustomRegexClassifierConfigBean> patternConfigs) {
    List<RuleConfig> rules = new LinkedList<>();

    for(CustomRegexClassifierConfigBean bean : patternConfigs) {
      RuleConfig config = new RuleConfig();
      config.setScore(bean.score);
      config.setCategory(bean.category);

      List<ClassifierConfig> matcherConfigs = new LinkedList<>();
      config.setClassificationRuleConfigs(matcherConfigs);

      Map<String, Object> configuration;
      ClassifierConfig matcherConfig;

      // Path Matcher (meta data)
      configuration = new HashMap<>();
      configuration.put("type", "FIELD_PATH");
      // Guava's ImmutableList.of rejects null elements, so a bean with a null fieldPath makes the
      // constructor throw NullPointerException.
      configuration.put("patterns", ImmutableList.of(bean.fieldPath));
      matcherConfig = new ClassifierConfig();
      matcherConfig.setImplementationClass(RegexBasedMatcher.class.getName());
      matcherConfig.setParameters(configuration);
      matcherConfigs.add(matcherConfig);

      // Value Matcher (actual values)
      configuration = new HashMap<>();
      configuration.put("type", "FIELD_VALUE");
      // Likewise, a null fieldValue throws here, so each bean must supply both patterns.
      configuration.put("patterns", ImmutableList.of(bean.fieldValue));
      matcherConfig = new ClassifierConfig();
      matcherConfig.setParameters(configuration);
      matcherConfig.setImplementationClass(RegexBasedMatcher.class.getName());
      matcherConfigs.add(matcherConfig);

      rules.add(config);
    }

    // Rules built from beans are combined into one engine config, so an empty bean list gives an
    // engine with no rules.
    EngineConfig config = EngineConfig.fromRules(rules);
    this.matcherEngine = new MatcherBasedClassificationEngine(ResolvedEngineConfig.resolve(config));
  }

  @Override
  public List<String> init() {
    return matcherEngine.init();
  }

  @Override
  public ClassificationEngineResult classifyField(RecordField field) throws ClassificationException {
    return matcherEngine.classifyField(field);
  }
}

/*
 * Finds sensitive values inside free-form string fields by running matcher-based rules over the
 * text and reporting the character ranges they hit. init builds one Rule for each rule config,
 * across all resolved engine configs, whose free-form tag reads "true". Each Rule sorts its
 * matchers into a data matcher, an optional negative validator and an optional path (meta)
 * matcher. classifyField runs every rule's data matcher, drops hits the validator flags or that
 * lie too far from any meta hit, and adds the rest to one result. setConfiguration and init must
 * both run before classifyField, since it reads policyConfig and rules.
 */
package com.evsarex.protector.classification.engine;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.classification.ClassifierContext;
import com.evsarex.protector.api.classification.FieldMatcher;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationEngine;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationLocation;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationResult;
import com.evsarex.protector.api.classification.freeform.FreeFormConstants;
import com.evsarex.protector.api.classification.model.ClassifierConfig;
import com.evsarex.protector.api.classification.model.RuleConfig;
import com.evsarex.protector.api.policy.SdpFreeFormDetection;
import com.evsarex.protector.classification.ClassifierContextImpl;
import com.evsarex.protector.classification.matcher.MatcherManager;
import com.evsarex.protector.classification.model.ResolvedEngineConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the policy settings and the rules built from the engine configs; all rules share the same
 * policy thresholds.
 */
public class MatcherFreeFormClassificationEngine implements FreeFormClassificationEngine {
  private static final Logger LOG = LoggerFactory.getLogger(MatcherFreeFormClassificationEngine.class);

  /**
   * Set by setConfiguration; supplies the subset behavior, the minimum input length and the
   * maximum data-to-metadata distance.
   */
  private SdpFreeFormDetection policyConfig;
  private final List<ResolvedEngineConfig> engineConfigs;
  /**
   * Built anew by each init call, so calling init again discards earlier rules.
   */
  private List<Rule> rules;

  public MatcherFreeFormClassificationEngine(ResolvedEngineConfig engineConfig) {
    this(Collections.singletonList(engineConfig));
  }
  public MatcherFreeFormClassificationEngine(List<ResolvedEngineConfig> engineConfigs) {
    this.engineConfigs = engineConfigs;
  }

  @Override
  public void setConfiguration(SdpFreeFormDetection configuration) {
    this.policyConfig = configuration;
  }

  @Override
  public List<String> init() {
    List<String> issues = new ArrayList<>();
    rules = new ArrayList<>();
    for(ResolvedEngineConfig engineConfig : engineConfigs) {
      for(RuleConfig ruleConfig: engineConfig.getRuleConfigs()) {
        // A missing tag gives null, and equalsIgnoreCase(null) is false, so the rule is skipped;
        // "TRUE" or "True" enables it.
        if(!"true".equalsIgnoreCase(ruleConfig.getTags().get(FreeFormConstants.RULE_TAG_ENABLE_FREE_FORM))) {
          continue;
        }
        Rule rule = new Rule(ruleConfig);
        rules.add(rule);
        // A rule is kept even when its own init reports issues; the issues are only collected and
        // returned.
        issues.addAll(rule.init());
      }
    }

    return issues;
  }

  @Override
  public FreeFormClassificationResult classifyField(RecordField field) throws ClassificationException {
    ClassifierContext classifierContext = new ClassifierContextImpl(field);
    // The builder is created before the early returns so that even skipped fields get a result
    // carrying the policy's subset behavior.
    FreeFormClassificationResult.Builder builder = FreeFormClassificationResult.builder(policyConfig.getSubsetBehavior());

    // We support only string, and a null string holds no text
    if(field.getField().getType() != Field.Type.STRING || field.getField().getValue() == null) {
      return builder.build();
    }

    // String is too short to bother going over it
    if(field.getField().getValueAsString().length() < policyConfig.getMinInputLength()) {
      return builder.build();
    }

    // Rules run in init order, and the same location may be added once per rule that matches it,
    // each time with that rule's category and score.
    for(Rule rule : rules) {
      for(FreeFormClassificationLocation location : rule.classifyField(classifierContext)) {
        builder.addLocation(location, rule.getCategory(), rule.getScore());
      }
    }

    return builder.build();
  }

  /**
   * One enabled rule config, reduced to at most one matcher in each of three roles; init must run
   * before classifyField so the matchers are assigned.
   */
  private class Rule {

    private RuleConfig ruleConfig;
    private FieldMatcher dataMatcher = null;
    private FieldMatcher negativeDataValidatorMatcher = null;
    private FieldMatcher metaMatcher = null;

    Rule(RuleConfig ruleConfig) {
      this.ruleConfig = ruleConfig;
    }

    String getCategory() { return ruleConfig.getCategory(); }
    double getScore() { return ruleConfig.getScore(); }

    List<String> init() {
      List<String> issues = new ArrayList<>();
      for(ClassifierConfig classifierConfig : ruleConfig.getClassificationRuleConfigs()) {

        // A null matcher is skipped with no further checks; the issues list is handed over so the
        // manager can record its own problems.
        FieldMatcher matcher = MatcherManager.getInstance().getInstance(classifierConfig, issues);
        if(matcher == null) {
          continue;
        }

        // Check if this classifier support FFC
        if(!matcher.isFreeFormTextSupported()) {
          issues.add(Utils.format("Classifier for {} doesn't support free form text detection", ruleConfig.getCategory()));
        }

        // A data matcher has exactly one hint, FIELD_VALUE_ONLY, and is not negated; if there is a
        // second one, an issue is added and the later matcher replaces the earlier.
        if(matcher.getHints().size() == 1 && matcher.getHints().contains(FieldMatcher.Hints.FIELD_VALUE_ONLY) && !classifierConfig.isNegate()) {
          // This is data matcher
          if(dataMatcher != null) {
            issues.add(Utils.format("Invalid free form rule {} - rule contains more then single data matcher.", ruleConfig.getCategory()));
          }
          dataMatcher = matcher;
          continue;
        }

        // The same value-only hint with negate set makes it the validator that rejects data hits;
        // a duplicate is again reported and the later one kept.
        if(matcher.getHints().size() == 1 && matcher.getHints().contains(FieldMatcher.Hints.FIELD_VALUE_ONLY) && classifierConfig.isNegate()) {
          // Data is matching reg ex but the content validator is not passing
          if(negativeDataValidatorMatcher != null) {
            issues.add(Utils.format("Invalid free form rule {}: rule contains more then single data validator matcher.", ruleConfig.getCategory()));
          }
          negativeDataValidatorMatcher = matcher;
          continue;
        }

        // A matcher whose only hint is FIELD_PATH_ONLY becomes the meta matcher whatever its
        // negate flag.
        if(matcher.getHints().size() == 1 && matcher.getHints().contains(FieldMatcher.Hints.FIELD_PATH_ONLY)) {
          if(metaMatcher != null) {
            issues.add(Utils.format("Invalid free form rule {}: rule contains more then single data validator matcher.", ruleConfig.getCategory()));
          }
          metaMatcher = matcher;
          continue;
        }

        // Any other hint set, such as an empty one or one with several hints, is reported and the
        // matcher is dropped.
        issues.add(Utils.format("Invalid free form rule {}: rule contains unsupported combination of classifiers", ruleConfig.getCategory()));
      }

      if(dataMatcher == null) {
        issues.add(Utils.format("Invalid free form rule {} - rule is missing data matcher.", ruleConfig.getCategory()));
      }

      return issues;
    }

    List<FreeFormClassificationLocation> classifyField(ClassifierContext context) throws ClassificationException {
      List<FreeFormClassificationLocation> result = new ArrayList<>();

      // Relies on init having found a data matcher.
      for(FreeFormClassificationLocation dataLocation: dataMatcher.freeFormLocations(context)) {

        // If we have negative validator, then we fail immediately if it's detected that data is buggy ;)
        if (negativeDataValidatorMatcher != null
            && negativeDataValidatorMatcher.freeFormValidate(context.getFieldValueAsString().substring(dataLocation.getStart(), dataLocation.getEnd()))) {
          continue;
        }

        // If we have meta matcher than all conditions must met - each of data locations must be close to meta data
        if(metaMatcher != null) {
          boolean foundMeta = false;

          // The meta matcher runs again for each data hit, and one close enough meta hit is
          // sufficient.
          for (FreeFormClassificationLocation metaLocation : metaMatcher.freeFormLocations(context)) {
            // The comparison is strict: with a maximum distance of 10, a distance of exactly 10
            // fails.
            if (dataLocation.distanceBetween(metaLocation) < policyConfig.getMaxDataAndMetadataDistance()) {
              foundMeta = true;
              break;
            }
          }

          if(!foundMeta) {
            continue;
          }
        }

        // All good, the match is valid
        result.add(dataLocation);
      }

      return result;
    }
  }

}

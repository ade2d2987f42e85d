/*
 * Classifies a field by running configured rules, each holding a category, a score and a list of
 * matchers that must all agree. init builds the rules and splits each rule's matchers into those
 * that look only at the field path and the rest. classifyField evaluates the path matchers once
 * per field path and caches which rules pass, along with any undetermined categories. For each
 * field it then runs only the remaining matchers of those rules and adds each full match as a
 * positive score.
 */
package com.evsarex.protector.classification.engine;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.protector.api.classification.ClassificationEngine;
import com.evsarex.protector.api.classification.ClassificationEngineResult;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.classification.ClassifierContext;
import com.evsarex.protector.api.classification.FieldMatcher;
import com.evsarex.protector.api.classification.MatchResult;
import com.evsarex.protector.api.classification.model.ClassifierConfig;
import com.evsarex.protector.api.classification.model.RuleConfig;
import com.evsarex.protector.classification.ClassifierContextImpl;
import com.evsarex.protector.classification.matcher.MatcherManager;
import com.evsarex.protector.classification.model.ResolvedEngineConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class implements {@link ClassificationEngine} interface and can be <i>stateful</i>.
 * Holds a cache of path matching results.
 */
public class MatcherBasedClassificationEngine implements ClassificationEngine {

  private static final Logger LOG = LoggerFactory.getLogger(MatcherBasedClassificationEngine.class);

  private static class Rule {

    private RuleConfig ruleConfig;
    private List<Pair<FieldMatcher, ClassifierConfig>> pathMatchers;
    private List<Pair<FieldMatcher, ClassifierConfig>> restMatchers; // matchers not limited to the field path

    Rule(
        RuleConfig ruleConfig
    ) {
      this.ruleConfig = ruleConfig;
    }

    List<String> init() {
      List<String> issues = new ArrayList<>();
      pathMatchers = new ArrayList<>();
      restMatchers = new ArrayList<>();

      for (ClassifierConfig classifierConfig : ruleConfig.getClassificationRuleConfigs()) {
        // A matcher that could not be built is left out, and the rule still uses its other
        // matchers.
        FieldMatcher matcher = MatcherManager.getInstance().getInstance(classifierConfig, issues);
        if (matcher == null) {
          continue;
        }

        // A matcher hinting FIELD_PATH_ONLY decides from the path alone, so its outcome can be
        // cached per path. All other matchers run again for every field.
        if (matcher.getHints().contains(FieldMatcher.Hints.FIELD_PATH_ONLY)) {
          pathMatchers.add(new ImmutablePair<>(matcher, classifierConfig));
        } else {
          restMatchers.add(new ImmutablePair<>(matcher, classifierConfig));
        }
      }

      // Each issue is prefixed with the rule's category and score so the failing rule can be
      // identified.
      issues = issues
          .stream()
          .map(i -> Utils.format("Rule init error {}({}): {}", ruleConfig.getCategory(), ruleConfig.getScore(), i))
          .collect(Collectors.toList());

      return issues;
    }

    String getCategory() {
      return ruleConfig.getCategory();
    }

    double getScore() {
      return ruleConfig.getScore();
    }



    MatchResult matchPath(ClassifierContext context) throws ClassificationException {
      return match(pathMatchers, context);
    }

    MatchResult matchRest(ClassifierContext context) throws ClassificationException {
      return match(restMatchers, context);
    }

    /**
     * Combines the matchers with AND, in list order. For example, with a path matcher followed by
     * a negated value matcher, a value MATCH becomes NON_MATCH and the rule fails. UNDETERMINED
     * stops evaluation before negation is applied, the first NON_MATCH also stops it, and an empty
     * list yields MATCH.
     */
    private static MatchResult match(
        List<Pair<FieldMatcher, ClassifierConfig>> matchers,
        ClassifierContext context
    ) throws ClassificationException {

      for (Pair<FieldMatcher, ClassifierConfig> current : matchers) {

        MatchResult match = current.getKey().matches(context);
        if (match == MatchResult.UNDETERMINED) {
          return match;
        }

        if (current.getValue().isNegate()) {
          match = MatchResult.negate(match);
        }
        if (match == MatchResult.NON_MATCH) {
          return match;
        }
      }

      return MatchResult.MATCH;
    }
  }

  /**
   * Cached per path: the rules whose path matchers all matched, and the undetermined categories
   * found while checking paths.
   */
  private static class PathResult {
    List<Rule> candidates = new ArrayList<>();
    ClassificationEngineResult partialResult = new ClassificationEngineResultImpl();
  }

  private final List<ResolvedEngineConfig> engineConfigs;
  private List<Rule> rules;
  /**
   * Keyed by field path, it holds up to 5000 paths and never expires, so entries last until
   * eviction or until init rebuilds the cache.
   */
  private Cache<String, PathResult> pathResults;

  public MatcherBasedClassificationEngine(ResolvedEngineConfig engineConfig) {
    this(Collections.singletonList(engineConfig));
  }

  public MatcherBasedClassificationEngine(List<ResolvedEngineConfig> engineConfigs) {
    this.engineConfigs = engineConfigs;
  }

  /**
   * Must run before classifyField, which reads rules and pathResults.
   */
  @Override
  public List<String> init() {
    List<String> issues = new ArrayList<>();
    rules = new ArrayList<>();

    for (ResolvedEngineConfig engineConfig : engineConfigs) {
      for (RuleConfig ruleConfig : engineConfig.getRuleConfigs()) {
        Rule rule = new Rule(ruleConfig);
        rules.add(rule);
        issues.addAll(rule.init());
      }
    }

    pathResults = CacheBuilder.newBuilder().maximumSize(5000).build();

    return issues;
  }

  @Override
  public ClassificationEngineResult classifyField(RecordField field) throws ClassificationException {
    ClassifierContext classifierContext = new ClassifierContextImpl(field);

    try {
      // The loader runs only for a path not yet cached and uses the current field's context. After
      // that, a path matcher's outcome is reused for every later field with the same path.
      PathResult pathResult =
          pathResults.get(
              field.getFieldPath(),
              () -> {
                PathResult result = new PathResult();

                for (Rule r : rules) {
                  MatchResult matchResult = r.matchPath(classifierContext);
                  // Rules whose path match is UNDETERMINED are not evaluated further.
                  switch (matchResult) {
                    case UNDETERMINED:
                      // Add to the Undetermined Rules;
                      result.partialResult.addUndeterminedResult(r.getCategory());
                      break;
                    case NON_MATCH:
                      break;
                    case MATCH:
                      result.candidates.add(r); // Path is eligible, add it to candidates for next run.
                      break;
                    default:
                      throw new IllegalStateException("Unknown MATCH result: " + matchResult.name());
                  }
                }
                return result;
              }
          );
      // Cloned so that categories added for this field do not pile up in the cached partial result
      // that later fields with the same path share.
      ClassificationEngineResult result = pathResult.partialResult.clone();

      for (Rule rule : pathResult.candidates) {
        // A rule that was undetermined on its path never reaches this loop, because its category
        // is already in the cloned result.
        MatchResult matchResult = rule.matchRest(classifierContext);
        switch (matchResult) {
          case UNDETERMINED:
            // Add to the Undetermined Rules;
            result.addUndeterminedResult(rule.getCategory());
            break;
          case NON_MATCH:
            break;
          case MATCH:
            result.addPositiveResult(rule.getCategory(), rule.getScore());
            break;
          default:
            throw new IllegalStateException("Unknown MATCH result: " + matchResult.name());
        }
      }

      return result;
    } catch (ExecutionException e) {
      // Failures inside the loader, including a ClassificationException from a path matcher,
      // arrive wrapped and are rethrown as a ClassificationException.
      throw new ClassificationException("Error while classifying field", e);
    }
  }
}

/*
 * Maps classified record fields to per-category EL context variables. A static initializer
 * compiles the parser regexes of five supported categories from the classification engine config.
 * setRecordFieldInContext stores the field, works out its categories and matches the field value
 * against each category's patterns. It then hands the matcher to that category's class, which
 * fills its own variables. The category classes' EL functions read those variables back through
 * getElVariable, validateCategoryInitialized or valueOrDefault from the same ELVars scope, so the
 * field must be put in context before those functions are evaluated.
 */
package com.evsarex.protector.el.category;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.re2j.Matcher;
import com.google.re2j.Pattern;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELVars;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.protector.api.HeaderAttributes;
import com.evsarex.protector.api.classification.model.ClassifierConfig;
import com.evsarex.protector.api.classification.model.RuleConfig;
import com.evsarex.protector.classification.engine.evsarex.EvsaRexClassification;
import com.evsarex.protector.classification.model.ResolvedEngineConfig;
import com.evsarex.protector.interceptor.DataProtectorFieldBatch;
import com.evsarex.protector.stage.fieldprotector.Errors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CategoryElHelper {

  /**
   * Only these categories get parsers, and every one of them must end up with an entry or class
   * initialization fails.
   */
  private static Set<String> supportedCategories = ImmutableSet.of(
    "CREDIT_CARD",
    "EMAIL",
    "US_SSN",
    "US_PHONE",
    "US_ZIP_CODE"
  );

  /**
   * Maps each category name to its compiled patterns, which are tried in list order. The static
   * initializer fills it once, and afterwards it is only read.
   */
  private static Map<String, List<Pattern>> categoryParsers = new HashMap<>();

  static {
    // Load the data parser patterns of the supported categories from the classification engine config
    ResolvedEngineConfig config = ResolvedEngineConfig.resolve(EvsaRexClassification.engineConfig());
    for(RuleConfig ruleConfig : config.getRuleConfigs()) {
      if(!supportedCategories.contains(ruleConfig.getCategory())) {
        continue;
      }

      // The first rule config for a category wins, and later rules with the same category are
      // skipped.
      if (categoryParsers.containsKey(ruleConfig.getCategory())) {
        // Already initialized
        continue;
      }

      for(ClassifierConfig classifierConfig : ruleConfig.getClassificationRuleConfigs()) {
        // Only classifiers tagged dataParser supply patterns. If one rule has several, the last
        // one's list replaces the earlier ones.
        if(!classifierConfig.getTags().containsKey("dataParser")) {
          continue;
        }

        List<Pattern> patterns = new ArrayList<>();
        Map<String, List<String>> parameters = classifierConfig.getParameters();
        for(String pattern : parameters.get("patterns")) {
          // Patterns are compiled case-insensitively with re2j. Their capture groups are what the
          // category classes read by position.
          patterns.add(Pattern.compile(pattern, Pattern.CASE_INSENSITIVE));
        }

        categoryParsers.put(ruleConfig.getCategory(), patterns);
      }
    }

    // Verify that categoryParsers is properly initialized
    for(String category : supportedCategories) {
      // A failed check throws from the static initializer, so the class fails to load rather than
      // running with a category that has no parser.
      Preconditions.checkState(categoryParsers.containsKey(category), Utils.format("Missing entry for category '{}'", category));
    }
  }

  private static final String RECORD_FIELD_VAR = "recordField";

  public static void setRecordFieldInContext(ELVars variables, RecordField recordField) {
    Utils.checkNotNull(variables, "variables");
    // The field is stored first so that validateCategoryInitialized can report its path if an EL
    // function later finds its category unset.
    variables.addContextVariable(RECORD_FIELD_VAR, recordField);

    // Check if given field matches various patterns
    for(String category : getCategoriesForRecordField(recordField)) {
      setVarsForCategory(category, variables, recordField);
    }
  }

  /**
   * Returns set of all categories that should be initialized for given field.
   */
  private static Set<String> getCategoriesForRecordField(RecordField recordField) {
    // A field batch carries its classifications directly. Otherwise the categories come from the
    // attribute names with the classification prefix stripped; names without the prefix pass
    // through unchanged and are ignored later unless they equal a category that has a parser.
    if(recordField instanceof DataProtectorFieldBatch) {
      return ((DataProtectorFieldBatch)recordField).getClassifications().keySet();
    }

    return recordField.getField().getAttributeNames().stream()
      .map((attr) -> attr.replace(HeaderAttributes.CLASSIFICATION_PREFIX, ""))
      .collect(Collectors.toSet());
  }

  private static void setVarsForCategory(String category, ELVars vars, RecordField field) {
    // Categories without a parser, such as those outside supportedCategories, are skipped without
    // error.
    if(!categoryParsers.containsKey(category)) {
      return;
    }

    // Find matching pattern
    Matcher matcher = null;
    // Stops at the first pattern that matches the whole value. If none matches, matcher is left at
    // the last one tried, and the check below rejects it; an empty pattern list leaves matcher
    // null, which is rejected too.
    for(Pattern pattern : categoryParsers.get(category)) {
      matcher = pattern.matcher(field.getField().getValueAsString());
      if(matcher.matches()) {
        break;
      }
    }

    if(matcher == null || !matcher.matches()) {
      throw new IllegalStateException(Utils.format("Input can't be parsed into category {}", category));
    }

    // The marker "true" under the bare category name is what validateCategoryInitialized looks
    // for. It is set before the category class runs, so it stays set even if that class then
    // throws.
    vars.addContextVariable(category, "true");
    switch(category) {
      case "CREDIT_CARD":
        CREDIT_CARD.setMatcherInContext(vars, matcher);
        break;

      case "US_SSN":
        US_SSN.setMatcherInContext(vars, matcher);
        break;

      case "US_PHONE":
        US_PHONE.setMatcherInContext(vars, matcher);
        break;

      case "US_ZIP_CODE":
        US_ZIP_CODE.setMatcherInContext(vars, matcher);
        break;

      case "EMAIL":
        EMAIL.setMatcherInContext(vars, matcher);
        break;

      default:
        throw new IllegalStateException("Unknown category: " + category);
    }
  }

  private static RecordField getFieldInContext() {
    ELVars elVars = ELEval.getVariablesInScope();
    return (RecordField) elVars.getContextVariable(RECORD_FIELD_VAR);
  }

  static String getElVariable(String key, String category) throws StageException {
    validateCategoryInitialized(category);
    ELVars elVars = ELEval.getVariablesInScope();
    return (String)elVars.getContextVariable(key);
  }

  static void validateCategoryInitialized(String category) throws StageException {
    ELVars elVars = ELEval.getVariablesInScope();
    String value = (String) elVars.getContextVariable(category);
    if(value == null) {
      // Thrown when the category was not set for the current field. The field path comes from the
      // record field stored by setRecordFieldInContext.
      throw new StageException(Errors.PROTECTOR_1000, getFieldInContext().getFieldPath(), category);
    }
  }

  static String valueOrDefault(String key, String defaultValue) {
    ELVars elVars = ELEval.getVariablesInScope();
    String value = (String)elVars.getContextVariable(key);
    // Only null falls back to the default, so an empty string stored from a matcher group is
    // returned as is.
    if(value == null) {
      return defaultValue;
    }
    return value;
  }
}

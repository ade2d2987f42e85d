/*
 * Tests one part of a field, chosen through the pattern type, against a list of regular
 * expressions joined into a single RE2J alternation. init compiles the joined text twice: once
 * with additional classes expanded for whole-string matching, and once prepared for free-form
 * detection. A syntax error is logged and returned as an issue instead of being thrown. matches
 * gives undetermined when there is nothing to test, and otherwise gives match if the whole string
 * fits any listed expression. Path and name types hint path-only, and value types hint value-only.
 */
package com.evsarex.protector.classification.matcher;

import com.google.re2j.Matcher;
import com.google.re2j.Pattern;
import com.google.re2j.PatternSyntaxException;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.protector.api.DataProtectorRegExp;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.classification.ClassifierContext;
import com.evsarex.protector.api.classification.MatchResult;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationLocation;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Use the RE2J regex engine to perform matching with a list of patterns.
 */
public class RE2JBasedMatcher extends TypeFieldMatcher {

  private static final Logger LOG = LoggerFactory.getLogger(RE2JBasedMatcher.class);

  private List<String> patterns;
  private int flags;

  private Pattern pattern;
  private Pattern freeFormPattern;

  @Override
  protected List<String> init() {
    // The parent's issues are collected first, and this method appends to that same list.
    List<String> issues = super.init();

    patterns = getRequiredParameter("patterns", List.class);

    // Without "sensitive", FIELD_PATH is case-insensitive and every other type is case-sensitive.
    // With it, only a string equal to "true" in any case makes matching case-sensitive, so "yes"
    // gives case-insensitive. A non-String value makes getOptionalParameter throw.
    if(!hasParameter("sensitive")) {
      // Enable case insensitivity by default for FIELD_PATH
      flags = getPatternType() == PatternType.FIELD_PATH ? Pattern.CASE_INSENSITIVE : 0;
    } else {
      boolean sensitive = Boolean.parseBoolean(getOptionalParameter(
          "sensitive",
          String.class
      ));
      flags = sensitive ? 0 : Pattern.CASE_INSENSITIVE;
    }

    // Patterns ["a.*", "b"] become "a.*|b". A full match of either alternative then counts as a
    // match.
    String joinedExpression = StringUtils.join(patterns, "|");
    try {
      pattern = Pattern.compile(DataProtectorRegExp.expandAdditionalClasses(joinedExpression), flags);
      freeFormPattern = Pattern.compile(DataProtectorRegExp.prepareForFreeFormDetection(joinedExpression), flags);
    }
    catch(PatternSyntaxException e) {
      LOG.error("Error compiling expression: {}", e.getMessage(), e);
      issues.add(Utils.format(
        "Can't compile expression '{}': {}",
        joinedExpression,
        e.getMessage()
      ));
    }

    return issues;
  }


  @Override
  public MatchResult matches(ClassifierContext context) throws ClassificationException {
    String matchAgainst = matchAgainst(context);

    if (matchAgainst == null) {
      return undetermined();
    }

    // RE2J's matches requires the entire string to match, not just a part of it.
    return pattern.matches(matchAgainst) ? match() : nonMatch();
  }

  @Override
  public EnumSet<Hints> getHints() {
    // Path and name patterns never need the field value, so they hint path-only.
    return EnumSet.of(getPatternType().isOneOf(PatternType.FIELD_PATH, PatternType.FIELD_NAME)
        ? Hints.FIELD_PATH_ONLY
        : Hints.FIELD_VALUE_ONLY);
  }

  @Override
  public boolean isThreadSafe() {
    return true;
  }

  @Override
  public boolean isFreeFormTextSupported() {
    return true;
  }

  @Override
  public List<FreeFormClassificationLocation> freeFormLocations(ClassifierContext context)
      throws ClassificationException {

    List<FreeFormClassificationLocation> result = new ArrayList<>();

    // Each reported range is capture group 1 of a hit, and searching resumes after each hit.
    Matcher matcher = freeFormPattern.matcher(context.getFieldValueAsString());
    while(matcher.find()) {
      result.add(new FreeFormClassificationLocation(
          matcher.start(1),
          matcher.end(1)
      ));
    }

    return result;
  }

  @Override
  public boolean freeFormValidate(String input) {
    // Checks the whole input against the expanded pattern, the same test matches applies.
    return pattern.matches(input);
  }

}

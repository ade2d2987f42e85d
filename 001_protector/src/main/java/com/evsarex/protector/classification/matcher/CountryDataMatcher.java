/*
 * Matches field values against an alternation of words taken from the bundled countries.json, with
 * the word list supplied by subclasses through getPattern. init compiles that alternation twice
 * with RE2J, both times case-insensitively: once for whole-value matching and once prepared for
 * free-form detection. Both fields are null until init runs. A whole value gives match or
 * non-match, and a null value gives undetermined. Free-form text yields the start and end of each
 * hit.
 */
package com.evsarex.protector.classification.matcher;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.re2j.Matcher;
import com.google.re2j.Pattern;
import com.evsarex.protector.api.DataProtectorRegExp;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.classification.ClassifierContext;
import com.evsarex.protector.api.classification.MatchResult;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Base class for classification from a list of words in {@link #getPattern()}.
 */
public abstract class CountryDataMatcher extends BaseFieldMatcher {

  /**
   * Parses the JSON array into one map per country. Subclasses call this from static initializers,
   * so a read failure surfaces while the subclass is being loaded.
   */
  protected static List<Map<String, Object>> getCountryData() {
    try {
      ObjectMapper mapper = new ObjectMapper();
      return (List<Map<String, Object>>) mapper.readValue(CountryMatcher.class.getResourceAsStream("countries.json"), List.class);
    } catch (IOException e) {
      throw new RuntimeException("Can't load countries", e);
    }
  }


  private Pattern pattern;
  private Pattern freeFormPattern;

  protected abstract String getPattern();

  @Override
  protected List<String> init() {
    List<String> issues = new ArrayList<>();
    // getPattern is first called here, after the subclass's static pattern string has been built.
    this.pattern = Pattern.compile(getPattern(), Pattern.CASE_INSENSITIVE);
    this.freeFormPattern = Pattern.compile(DataProtectorRegExp.prepareForFreeFormDetection(getPattern()), Pattern.CASE_INSENSITIVE);
    return issues;
  }

  @Override
  public final MatchResult matches(ClassifierContext context) throws ClassificationException {
    String name = context.getFieldValueAsString();

    if (name == null) {
      return undetermined();
    }

    // The whole value must equal one of the words, ignoring case. For example, "france" matches if
    // "France" is listed, but "France 2" does not.
    return fromBoolean(pattern.matcher(name).matches());
  }

  @Override
  public final EnumSet<Hints> getHints() {
    return EnumSet.of(Hints.FIELD_VALUE_ONLY);
  }

  @Override
  public final boolean isThreadSafe() {
    return true;
  }

  @Override
  public boolean isFreeFormTextSupported() {
    return true;
  }

  @Override
  public List<FreeFormClassificationLocation> freeFormLocations(ClassifierContext context) throws ClassificationException {
    List<FreeFormClassificationLocation> result = new ArrayList<>();

    // Each find resumes after the previous hit, so the reported ranges never overlap. They cover
    // the whole match.
    Matcher matcher = freeFormPattern.matcher(context.getFieldValueAsString());
    while(matcher.find()) {
      result.add(new FreeFormClassificationLocation(
        matcher.start(),
        matcher.end()
      ));
    }

    return result;
  }

  @Override
  public boolean freeFormValidate(String input) throws ClassificationException {
    // Validation uses the whole-value pattern, not the free-form one.
    return pattern.matches(input);
  }
}

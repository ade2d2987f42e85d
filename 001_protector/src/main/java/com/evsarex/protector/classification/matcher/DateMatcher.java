/*
 * Recognises dates either from a date-typed field or from a string in year-month-day or
 * month/day/year form. The static initializer compiles each format on its own, keeping its named
 * groups for parseDate. It also joins the formats into one pattern, with the group names removed,
 * for whole-value and free-form matching. The names must be removed because both formats declare
 * year, month and day, and java.util.regex rejects a pattern that repeats a group name.
 */
package com.evsarex.protector.classification.matcher;

import com.evsarex.pipeline.api.Field;
import com.evsarex.protector.api.DataProtectorRegExp;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.classification.ClassifierContext;
import com.evsarex.protector.api.classification.MatchResult;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationLocation;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use a regex to check if the field is a date.
 */
public class DateMatcher extends BaseFieldMatcher {

  /**
   * Only digit counts are checked, not ranges, so a month of 13 is accepted. The slash form allows
   * one- or two-digit month and day, and a two- or four-digit year.
   */
  private static final String[] dateFormats = new String[]{
      // YYYY-MM-DD
      "(?<year>[0-9]{4})-(?<month>[0-9]{2})-(?<day>[0-9]{2})",
      // mm/dd/yyyy
      "(?<month>[0-9]{1,2})/(?<day>[0-9]{1,2})/(?<year>([0-9]{2})?[0-9]{2})",
  };

  private static final Pattern pattern;
  private static final Pattern freeFormPattern;
  private static final List<Pattern> individualPatterns = new LinkedList<>();

  static {


    for (String p : dateFormats) {
      individualPatterns.add(Pattern.compile(p, Pattern.CASE_INSENSITIVE));
    }

    // Removing the group names leaves plain capturing groups, so "(?<year>[0-9]{4})" becomes
    // "([0-9]{4})".
    String joined = String.join("|", dateFormats)
        .replace("?<year>", "")
        .replace("?<month>", "")
        .replace("?<day>", "");

    pattern = Pattern.compile(joined, Pattern.CASE_INSENSITIVE);
    freeFormPattern = Pattern.compile(DataProtectorRegExp.prepareForFreeFormDetection(joined), Pattern.CASE_INSENSITIVE);
  }


  /**
   * Tries the formats in array order and returns the first matcher that fits the whole input, so
   * callers can read groups such as "year". Returns null when no format fits.
   */
  public Matcher parseDate(String input) {
    for (Pattern p : individualPatterns) {
      Matcher m = p.matcher(input);
      if (m.matches()) {
        return m;
      }
    }
    return null;
  }

  @Override
  public MatchResult matches(ClassifierContext context) throws ClassificationException {
    // Date-typed fields match without their value being read. Any other type except STRING never
    // matches.
    if (context.getField().getType().isOneOf(Field.Type.DATE, Field.Type.DATETIME, Field.Type.ZONED_DATETIME)) {
      return match();
    } else if (context.getField().getType() != Field.Type.STRING) {
      return nonMatch();
    }

    String fieldValue = context.getFieldValueAsString();

    if (fieldValue == null) {
      return undetermined();
    }

    return fromBoolean(pattern.matcher(fieldValue).matches());
  }

  @Override
  public EnumSet<Hints> getHints() {
    return EnumSet.of(Hints.FIELD_VALUE_ONLY);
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

    Matcher matcher = freeFormPattern.matcher(context.getFieldValueAsString());
    while(matcher.find()) {
      // Locations use capture group 1 of the prepared pattern, not the whole match.
      result.add(new FreeFormClassificationLocation(
        matcher.start(1),
        matcher.end(1)
      ));
    }

    return result;
  }

  @Override
  public boolean freeFormValidate(String input) throws ClassificationException {
    // Requires the entire input to match one of the date forms.
    return pattern.matcher(input).matches();
  }
}

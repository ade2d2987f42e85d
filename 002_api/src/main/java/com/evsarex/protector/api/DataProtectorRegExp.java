package com.evsarex.protector.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility known RegExp that can be used by any stage.
 */
public class DataProtectorRegExp {

  // Beginning of the word or beginning or ending of the word
  public static final String CLASS_B = "[[:sdp-b:]]";

  // Prefix before the match
  public static final String CLASS_PREFIX = "[[:sdp-prefix:]]";

  // Suffix after the match
  public static final String CLASS_SUFFIX = "[[:sdp-suffix:]]";

  /**
   * Keys are literal marker strings, not regex syntax. The map is unmodifiable, so the set of
   * markers is fixed once the class is loaded.
   */
  public static final Map<String, String> ADDITIONAL_CLASSES;

  static {
    Map<String, String> additionalClasses = new HashMap<>();
    // Matches beginning of the word or the beginning or end of the word
    additionalClasses.put(CLASS_B, "(?:^|[^\\pL\\pN]|$)");

    // Matches indeterminate length of prefix that end on word boundary
    additionalClasses.put(CLASS_PREFIX, "(?:.*(?:\\b|[_]))?");

    // Matches indeterminate length of suffix that begins on word boundary
    additionalClasses.put(CLASS_SUFFIX, "(?:(?:\\b|[_]).*)?");

    ADDITIONAL_CLASSES = Collections.unmodifiableMap(additionalClasses);
  }

  /**
   * Given regular expression define it as group and bounded by our special prefix and suffix characters.
   *
   * Logic will take given regular expression, extract all occurrences of [suffix] and [prefix] and place them outside
   * of capture group. Capture group will be wrapped from left and right with "word boundaries".
   *
   * @param expression Input regular expression
   * @return Modified regular expression
   */
  public static String prepareForFreeFormDetection(String expression) {
    // Prefix and suffix markers are dropped instead of expanded, so group 1 holds only the core
    // value. CLASS_B consumes a real character, so the bounding characters are part of the match
    // but stay outside group 1. Example: "[[:sdp-prefix:]]\d{3}" becomes
    // "(?:^|[^\pL\pN]|$)(\d{3})(?:^|[^\pL\pN]|$)".
    return expandAdditionalClasses(
      CLASS_B + "(" +
        expression.replace(CLASS_SUFFIX, "").replace(CLASS_PREFIX, "") +
      ")" +
      CLASS_B
    );
  }

  /**
   * Replace additional known class with their actual regular expressions.
   *
   * @param expression Input regular expression
   * @return Expanded expression
   */
  public static String expandAdditionalClasses(String expression) {
    // This is a plain text replace, not a regex replace. HashMap iteration order does not matter,
    // because no expansion contains any marker key.
    for(Map.Entry<String, String> entry: ADDITIONAL_CLASSES.entrySet()) {
      expression = expression.replace(entry.getKey(), entry.getValue());
    }

    return expression;
  }
}

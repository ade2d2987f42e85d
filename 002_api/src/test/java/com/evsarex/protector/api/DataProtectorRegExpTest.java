/*
 * Wraps an SSN pattern in CLASS_PREFIX and CLASS_SUFFIX, passes it through
 * prepareForFreeFormDetection and compiles it with RE2J. It checks that group 1 spans exactly the
 * value inside free text and at both ends of a string, and that nothing matches when the digits
 * run into a letter or a further digit.
 */
package com.evsarex.protector.api;

import com.google.re2j.Matcher;
import com.google.re2j.Pattern;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DataProtectorRegExpTest {

  @Test
  public void testPrepareForFreeFormDetection() {
    Pattern pattern = Pattern.compile(DataProtectorRegExp.prepareForFreeFormDetection(
        DataProtectorRegExp.CLASS_PREFIX + "\\d{3}-\\d{2}-\\d{4}" + DataProtectorRegExp.CLASS_SUFFIX));

    String text = "SSN 123-45-6789, ok";
    Matcher matcher = pattern.matcher(text);
    assertTrue(matcher.find());
    assertEquals("123-45-6789", text.substring(matcher.start(1), matcher.end(1)));

    // At the very start and end of the value, too.
    matcher = pattern.matcher("123-45-6789");
    assertTrue(matcher.find());
    assertEquals(0, matcher.start(1));
    // Group 1 covers all 11 characters of "123-45-6789", from 0 to 11.
    assertEquals(11, matcher.end(1));

    // Not inside a longer word or number.
    assertFalse(pattern.matcher("x123-45-6789").find());
    // A sixth digit in the last block has to stop the match rather than be cut off.
    assertFalse(pattern.matcher("123-45-67890").find());
  }
}

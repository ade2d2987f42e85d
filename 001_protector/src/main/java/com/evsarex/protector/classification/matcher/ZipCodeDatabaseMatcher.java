/*
 * Classifies a field as a ZIP code by looking up the first five characters of its string value in
 * a set of codes. The set is loaded once, when the class is initialised, from a resource named
 * codes that sits beside the class, and after that it is immutable and only read.
 */
package com.evsarex.protector.classification.matcher;

import com.google.common.collect.ImmutableSet;
import com.google.common.io.Resources;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.classification.ClassifierContext;
import com.evsarex.protector.api.classification.FieldMatcher;
import com.evsarex.protector.api.classification.MatchResult;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.Set;

public class ZipCodeDatabaseMatcher extends BaseFieldMatcher {

  static Set<String> zipCodes;

  static {
    try {
      // Each line of the resource becomes one entry, decoded with the platform default charset;
      // duplicate lines collapse into one.
      zipCodes = ImmutableSet.copyOf(Resources.readLines(Resources.getResource(ZipCodeDatabaseMatcher.class, "codes"), Charset.defaultCharset()));
    } catch (IOException e) {
      // A read failure aborts class initialisation, so the matcher class cannot be used at all.
      throw new RuntimeException("Can't initialize database of zip codes", e);
    }
  }

  @Override
  public MatchResult matches(ClassifierContext context) throws ClassificationException {
    String zipCode = context.getFieldValueAsString();
    if(zipCode == null) {
      return undetermined();
    }

    // Only the first five characters are looked up, so 94105-1234 is checked as 94105, and any
    // value shorter than five characters never matches.
    return fromBoolean(zipCode.length() >= 5 && zipCodes.contains(zipCode.substring(0, 5)));
  }

  @Override
  public EnumSet<FieldMatcher.Hints> getHints() {
    return EnumSet.of(FieldMatcher.Hints.FIELD_VALUE_ONLY);
  }

  @Override
  public boolean isThreadSafe() {
    return true;
  }
}

/*
 * When the class loads, builds a "|" alternation of every language name that appears as a value in
 * any country's languages map.
 */
package com.evsarex.protector.classification.matcher;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LanguageMatcher extends CountryDataMatcher {

  private static final String pattern;

  static {
    Set<String> builder = new HashSet<>();
    for (Map<String, Object> country : getCountryData()) {
      if (country.containsKey("languages")) {
        // Only the map's values are taken, and the keys are ignored. A language spoken in several
        // countries is kept once.
        Map<String, String> entities = (Map<String, String>) country.get("languages");
        builder.addAll(entities.values());
      }
    }
    pattern = String.join("|", builder);
  }

  @Override
  protected String getPattern() {
    return pattern;
  }

}

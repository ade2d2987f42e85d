/*
 * When the class loads, joins every common and official country name found in the country data
 * with "|". The result is the word list CountryDataMatcher compiles.
 */
package com.evsarex.protector.classification.matcher;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CountryMatcher extends CountryDataMatcher {

  private static final String countries;

  static {
    Set<String> builder = new HashSet<>();
    for (Map<String, Object> country : getCountryData()) {
      // Entries without a name map are skipped. The set keeps a name once even when the common and
      // official names are equal.
      if (country.containsKey("name")) {
        Map<String, String> countryName = (Map<String, String>) country.get("name");

        if (countryName.containsKey("common")) {
          builder.add(countryName.get("common"));
        }

        if (countryName.containsKey("official")) {
          builder.add(countryName.get("official"));
        }
      }
    }
    countries = String.join("|", builder);
  }

  @Override
  protected String getPattern() {
    return countries;
  }
}

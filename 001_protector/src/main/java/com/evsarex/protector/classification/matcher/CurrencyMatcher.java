/*
 * When the class loads, joins every currency listed for any country into a single "|" alternation
 * for CountryDataMatcher.
 */
package com.evsarex.protector.classification.matcher;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CurrencyMatcher extends CountryDataMatcher {

  private static final String pattern;

  static {
    Set<String> builder = new HashSet<>();
    for (Map<String, Object> country : getCountryData()) {
      // Countries without a currency list add nothing. A currency shared by several countries
      // appears only once.
      if (country.containsKey("currency")) {
        List<String> currencies = (List<String>) country.get("currency");
        builder.addAll(currencies);
      }
    }
    pattern = String.join("|", builder);
  }

  @Override
  protected String getPattern() {
    return pattern;
  }

}

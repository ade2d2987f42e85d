/*
 * Publishes the four capture groups of a matched zip code as EL context variables, then serves
 * them back through EL functions under the US_ZIP_CODE prefix. setMatcherInContext has to fill the
 * variables in scope before any of the functions are evaluated. std and specificLocationOrDefault
 * first call CategoryElHelper to validate that the category is initialized, then read the
 * variables themselves. The other getters leave both the lookup and any missing-value handling to
 * CategoryElHelper.getElVariable.
 */
package com.evsarex.protector.el.category;

import com.google.common.base.Preconditions;
import com.google.re2j.Matcher;
import com.evsarex.pipeline.api.ElFunction;
import com.evsarex.pipeline.api.ElParam;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELVars;
import com.evsarex.pipeline.api.impl.Utils;

public class US_ZIP_CODE {
  private static final String STATE_GROUP = "US_ZIP_CODE_stateGroup";
  private static final String REGION = "US_ZIP_CODE_region";
  private static final String CITY_AREA = "US_ZIP_CODE_cityArea";
  private static final String SPECIFIC_LOCATION = "US_ZIP_CODE_specificLocation";

  // Matcher must have exactly 4 groups
  public static void setMatcherInContext(
    ELVars variables,
    Matcher matcher
  ) {
    Utils.checkNotNull(variables, "variables");
    // Guava's checkState throws IllegalStateException. groupCount() does not count group 0, so
    // exactly four capturing groups are required. The check runs before any variable is written,
    // so a rejected matcher leaves the context unchanged.
    Preconditions.checkState(matcher.groupCount() == 4, "Unexpected number of groups: " + matcher.groupCount());

    // Groups map in order to state group, region, city area and specific location. For
    // '94086-1234' the functions' descriptions give 9, 40, 86 and 1234.
    variables.addContextVariable(STATE_GROUP, matcher.group(1));
    variables.addContextVariable(REGION, matcher.group(2));
    variables.addContextVariable(CITY_AREA, matcher.group(3));
    variables.addContextVariable(SPECIFIC_LOCATION, matcher.group(4));
  }


  @ElFunction(
    prefix = "US_ZIP_CODE",
    name = "stateGroup",
    description = "Returns state group of a zip code ('9' in '94086-1234')"
  )
  public static String stateGroup() throws StageException {
    return CategoryElHelper.getElVariable(STATE_GROUP, "US_ZIP_CODE");
  }

  @ElFunction(
    prefix = "US_ZIP_CODE",
    name = "region",
    description = "Returns region of a zip code ('40' in '94086-1234')"
  )
  public static String region() throws StageException {
    return CategoryElHelper.getElVariable(REGION, "US_ZIP_CODE");
  }

  @ElFunction(
    prefix = "US_ZIP_CODE",
    name = "cityArea",
    description = "Returns city area of a zip code ('86' in '94086-1234')"
  )
  public static String cityArea() throws StageException {
    return CategoryElHelper.getElVariable(CITY_AREA, "US_ZIP_CODE");
  }

  @ElFunction(
    prefix = "US_ZIP_CODE",
    name = "specificLocation",
    description = "Returns specific location of a zip code ('1234' in '94086-1234')"
  )
  public static String specificLocation() throws StageException {
    return CategoryElHelper.getElVariable(SPECIFIC_LOCATION, "US_ZIP_CODE");
  }

  @ElFunction(
    prefix = "US_ZIP_CODE",
    name = "specificLocationOrDefault",
    description = "Returns specific location of a zip code ('1234' in '94086-1234')"
  )
  public static String specificLocationOrDefault(
    @ElParam("defaultValue") String defaultValue
  ) throws StageException {
    CategoryElHelper.validateCategoryInitialized("US_ZIP_CODE");
    // Falling back to defaultValue when the specific location is absent is decided inside
    // CategoryElHelper.valueOrDefault, not here.
    return CategoryElHelper.valueOrDefault(SPECIFIC_LOCATION, defaultValue);
  }

  @ElFunction(
    prefix = "US_ZIP_CODE",
    name = "std",
    description = "Returns default representation of a zip code ('94086-1234' in '94086-1234')"
  )
  public static String std() throws StageException {
    CategoryElHelper.validateCategoryInitialized("US_ZIP_CODE");

    ELVars elVars = ELEval.getVariablesInScope();
    // Capacity 10 fits the full form of 5 digits, a hyphen and 4 digits; StringBuilder grows if
    // the values are longer.
    StringBuilder builder = new StringBuilder(10);
    builder.append(elVars.getContextVariable(STATE_GROUP));
    builder.append(elVars.getContextVariable(REGION));
    builder.append(elVars.getContextVariable(CITY_AREA));

    String specificLocation = (String) elVars.getContextVariable(SPECIFIC_LOCATION);
    // Specific location might be empty
    if(specificLocation != null && !specificLocation.isEmpty()) {
      builder.append('-');
      builder.append(specificLocation);
    }

    return builder.toString();
  }

}

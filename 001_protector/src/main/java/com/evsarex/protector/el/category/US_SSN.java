/*
 * Stores the area, group and serial numbers of a matched US Social Security Number as EL context
 * variables and exposes them through US_SSN EL functions. setMatcherInContext requires exactly
 * three groups. The getters and std read the values back after confirming that the US_SSN marker
 * was set for the current field.
 */
package com.evsarex.protector.el.category;

import com.google.common.base.Preconditions;
import com.google.re2j.Matcher;
import com.evsarex.pipeline.api.ElFunction;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELVars;
import com.evsarex.pipeline.api.impl.Utils;

public class US_SSN {
  private static final String AREA_NUMBER = "US_SSN_areaNumber";
  private static final String GROUP_NUMBER = "US_SSN_groupNumber";
  private static final String SERIAL_NUMBER = "US_SSN_serialNumber";

  public static void setMatcherInContext(ELVars variables, Matcher matcher) {
    Utils.checkNotNull(variables, "variables");
    // Fails before writing any part when the pattern yields any other number of groups.
    Preconditions.checkState(matcher.groupCount() == 3, "Unexpected number of groups: " + matcher.groupCount());

    variables.addContextVariable(AREA_NUMBER, matcher.group(1));
    variables.addContextVariable(GROUP_NUMBER, matcher.group(2));
    variables.addContextVariable(SERIAL_NUMBER, matcher.group(3));
  }

  @ElFunction(
    prefix = "US_SSN",
    name = "areaNumber",
    description = "Returns Area Number part of Social Security Number (AAA in AAA-BB-CCCC)."
  )
  public static String areaNumber() throws StageException {
    // Delegates to getElVariable, which throws a StageException if US_SSN was not set for the
    // current field.
    return CategoryElHelper.getElVariable(AREA_NUMBER, "US_SSN");
  }

  @ElFunction(
    prefix = "US_SSN",
    name = "groupNumber",
    description = "Returns Group Number part of Social Security Number (BB in AAA-BB-CCCC)."
  )
  public static String groupNumber() throws StageException {
    return CategoryElHelper.getElVariable(GROUP_NUMBER, "US_SSN");
  }

  @ElFunction(
    prefix = "US_SSN",
    name = "serialNumber",
    description = "Returns Serial Number part of Social Security Number (CCCC in AAA-BB-CCCC)."
  )
  public static String serialNumber() throws StageException {
    return CategoryElHelper.getElVariable(SERIAL_NUMBER, "US_SSN");
  }

  @ElFunction(
    prefix = "US_SSN",
    name = "std",
    description = "Returns default representation of Social Security Number (AAA-BB-CCCC in AAA-BB-CCCC)"
  )
  public static String std() throws StageException {
    // Validates the marker once, then reads the three raw variables directly.
    CategoryElHelper.validateCategoryInitialized("US_SSN");
    ELVars elVars = ELEval.getVariablesInScope();

    // A capacity of 11 fits a 3-2-4 digit layout with two dashes. For example, "123","45","6789"
    // give "123-45-6789", and longer parts simply grow the builder.
    StringBuilder builder = new StringBuilder(11);
    builder.append(elVars.getContextVariable(AREA_NUMBER));
    builder.append('-');
    builder.append(elVars.getContextVariable(GROUP_NUMBER));
    builder.append('-');
    builder.append(elVars.getContextVariable(SERIAL_NUMBER));

    return builder.toString();
  }
}

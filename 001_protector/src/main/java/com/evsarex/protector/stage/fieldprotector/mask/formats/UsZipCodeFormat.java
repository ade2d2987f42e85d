/*
 * Lists ZIP code masking formats. Each pairs a label that shows a sample result with an expression
 * that keeps some ZIP parts and writes x over the rest.
 */
package com.evsarex.protector.stage.fieldprotector.mask.formats;

import com.evsarex.pipeline.api.Label;

public enum UsZipCodeFormat implements Label {
  SUFFIX_ONLY(
      "Suffix Only (xxx86)",
      "xxx${US_ZIP_CODE:cityArea()}"
  ),
  PREFIX_ONLY(
      "Prefix Only (940xx)",
      "${US_ZIP_CODE:stateGroup()}${US_ZIP_CODE:region()}xx"
  ),
  /**
   * CUSTOM has no expression, so getExpression returns null for this constant.
   */
  CUSTOM(
      "Custom",
      null
  )
  ;

  private String label;
  private String expression;

  UsZipCodeFormat(String label, String expression) {
    this.label = label;
    this.expression = expression;
  }

  @Override
  public String getLabel() {
    return label;
  }

  public String getExpression() {
    return expression;
  }
}

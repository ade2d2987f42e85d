/*
 * Lists the US phone mask choices, each pairing the label shown to the user with a mask
 * expression; CUSTOM pairs its label with a null expression, so getExpression gives null for it.
 */
package com.evsarex.protector.stage.fieldprotector.mask.formats;

import com.evsarex.pipeline.api.Label;

public enum UsPhoneFormat implements Label {
  /**
   * Everything but the line number is replaced by x.
   */
  LINE_NUMBER(
      "Line Number Only ((xxx) xxx 7890)",
      "(xxx) xxx ${US_PHONE:lineNumber()}"
  ),
  CUSTOM(
      "Custom",
      null
  )
  ;

  private String label;
  private String expression;

  UsPhoneFormat(String label, String expression) {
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

package com.evsarex.protector.stage.fieldprotector.mask.formats;

import com.evsarex.pipeline.api.Label;

public enum UsSsnFormat implements Label {
  /**
   * Area and group numbers are replaced by x; only the serial number is kept.
   */
  XXX_XX_NNNN(
      "Serial Number Only (xxx-xx-6789)",
      "xxx-xx-${US_SSN:serialNumber()}"
  ),
  /**
   * CUSTOM has no built-in expression, so getExpression returns null for it.
   */
  CUSTOM(
      "Custom",
      null
  )
  ;

  private String label;
  private String expression;

  UsSsnFormat(String label, String expression) {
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

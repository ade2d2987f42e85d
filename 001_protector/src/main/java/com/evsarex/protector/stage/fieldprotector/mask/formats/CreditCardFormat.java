/*
 * Lists the ways a masked credit card number can be shown. Each constant has a display label and
 * the expression that builds the masked text; CUSTOM has no expression.
 */
package com.evsarex.protector.stage.fieldprotector.mask.formats;

import com.evsarex.pipeline.api.Label;

public enum CreditCardFormat implements Label {
  /**
   * Gives the card type, then x and the last part, as in VISA x1111.
   */
  TYPE_WITH_LAST_PART(
      "Type with Last Part (VISA x1111)",
      "${CREDIT_CARD:type()} x${CREDIT_CARD:lastPart()}"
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

  CreditCardFormat(String label, String expression) {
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

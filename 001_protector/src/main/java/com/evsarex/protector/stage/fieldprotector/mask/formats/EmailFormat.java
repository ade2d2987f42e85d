/*
 * Lists email masking formats. Each pairs a label that shows a sample masked address with an
 * expression that rebuilds the address from its parts.
 */
package com.evsarex.protector.stage.fieldprotector.mask.formats;

import com.evsarex.pipeline.api.Label;

public enum EmailFormat implements Label {
  LOCAL_SHORT(
      "s*@acme.example",
      "${str:substring(EMAIL:localPart(), 0, 1)}*@${EMAIL:domain()}"
  ),
  DOMAIN_SHORT(
      "sales@a*.example",
      "${EMAIL:localPart()}@${str:substring(EMAIL:domainWithoutTLD(), 0, 1)}*.${EMAIL:domainTLD()}"
  ),
  /**
   * CUSTOM carries a null expression, so getExpression returns null for it and the value has to
   * come from elsewhere.
   */
  CUSTOM(
      "Custom Format",
      null
  )
  ;

  private String label;
  private String expression;

  EmailFormat(String label, String expression) {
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

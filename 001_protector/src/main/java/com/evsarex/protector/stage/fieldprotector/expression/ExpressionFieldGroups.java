/*
 * Declares the single configuration group, labelled Expression, used by the hidden expression
 * field protector stage.
 */
package com.evsarex.protector.stage.fieldprotector.expression;

import com.evsarex.pipeline.api.Label;

public enum ExpressionFieldGroups implements Label {  
  EXPRESSION("Expression"),  ;

  private final String label;

  private ExpressionFieldGroups(String label) {
    this.label = label;
  }

  public String getLabel() {
    return this.label;
  }

}

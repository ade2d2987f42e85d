/*
 * Lists the two configuration groups of the expression processor stage, classification rules then
 * expression, each with its display label.
 */
package com.evsarex.protector.stage.fieldprotector.expression;

import com.evsarex.pipeline.api.Label;

public enum ExpressionGroups implements Label {  
  CLASSIFICATION_RULES("Classification Rules"),
  EXPRESSION("Expression"),  ;

  private final String label;

  private ExpressionGroups(String label) {
    this.label = label;
  }

  public String getLabel() {
    return this.label;
  }

}

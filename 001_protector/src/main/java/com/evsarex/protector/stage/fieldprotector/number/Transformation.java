/*
 * Enumerates the two rounding methods, a threshold comparison or fixed-size ranges, with their
 * user-facing labels.
 */
package com.evsarex.protector.stage.fieldprotector.number;

import com.evsarex.pipeline.api.Label;

public enum Transformation implements Label {
  ABOVE_BELOW("Above/Below"),
  RANGE("Range"),
  ;

  private String label;

  Transformation(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }
}

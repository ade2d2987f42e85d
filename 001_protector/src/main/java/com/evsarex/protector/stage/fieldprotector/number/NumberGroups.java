/*
 * Names the two configuration groups of the number stage: one for classification rules and one for
 * the rounding settings.
 */
package com.evsarex.protector.stage.fieldprotector.number;

import com.evsarex.pipeline.api.Label;

public enum NumberGroups implements Label {
  CLASSIFICATION_RULES("Classification Rules"),
  NUMBER("Number");

  private final String label;

  NumberGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

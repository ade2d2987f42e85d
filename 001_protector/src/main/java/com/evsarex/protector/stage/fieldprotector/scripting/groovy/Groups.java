/*
 * Maps each config group constant to the label that getLabel returns. FIELD_SELECTION matches the
 * group name the field-selection settings use.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.groovy;

import com.evsarex.pipeline.api.Label;

/**
 * Config groups for the Groovy scripting stage.
 */
public enum Groups implements Label {
  FIELD_SELECTION("Field Selection"),
  GROOVY("Groovy"),
  ;
  private final String label;

  Groups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

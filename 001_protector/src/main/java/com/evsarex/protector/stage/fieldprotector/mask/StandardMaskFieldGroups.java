/*
 * Defines the single FORMATS configuration group, matching the group string on every
 * StandardMaskConfig field.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.Label;

public enum StandardMaskFieldGroups implements Label {
  FORMATS("Formats"),
  ;

  private final String label;

  StandardMaskFieldGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

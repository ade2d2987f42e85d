/*
 * Defines the single FORMATS configuration group, whose constant name matches the group string
 * used by CustomMaskConfig's fields.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.Label;

public enum CustomMaskFieldGroups implements Label {

  FORMATS("Formats"),
  ;

  private final String label;

  CustomMaskFieldGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

/*
 * Defines one config group, Replace, whose constant name matches the group string used by
 * ReplaceConfig's fields.
 */
package com.evsarex.protector.stage.fieldprotector.replace;

import com.evsarex.pipeline.api.Label;

public enum ReplaceFieldGroups implements Label {

  REPLACE("Replace");
  private final String label;

  ReplaceFieldGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

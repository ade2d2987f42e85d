/*
 * Defines one config group, Scramble Numbers, whose constant name matches the group string used by
 * ScramblerConfig's fields.
 */
package com.evsarex.protector.stage.fieldprotector.scrambler;

import com.evsarex.pipeline.api.Label;

public enum ScramblerFieldGroups implements Label {
  SCRAMBLER("Scramble Numbers")
      ;

  private final String label;

  ScramblerFieldGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

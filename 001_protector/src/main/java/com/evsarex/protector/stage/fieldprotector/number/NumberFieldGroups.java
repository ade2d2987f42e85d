/*
 * Defines the one configuration group, NUMBER, that the hidden number protector stage shows under
 * its label.
 */
package com.evsarex.protector.stage.fieldprotector.number;

import com.evsarex.pipeline.api.Label;

public enum NumberFieldGroups implements Label {
  NUMBER("Round Numbers");

  private final String label;

  NumberFieldGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

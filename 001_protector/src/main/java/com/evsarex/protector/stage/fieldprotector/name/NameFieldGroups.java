/*
 * Defines the one configuration group, NAME, that the hidden name protector stage shows under its
 * label.
 */
package com.evsarex.protector.stage.fieldprotector.name;

import com.evsarex.pipeline.api.Label;

public enum NameFieldGroups implements Label {
  NAME("Obfuscate Names");

  private final String label;

  NameFieldGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

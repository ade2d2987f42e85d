/*
 * Names the two configuration groups of the name stage: one for classification rules and one for
 * the name settings.
 */
package com.evsarex.protector.stage.fieldprotector.name;

import com.evsarex.pipeline.api.Label;

public enum NameGroups implements Label {
  CLASSIFICATION_RULES("Classification Rules"),
  NAME("Name");

  private final String label;

  NameGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

/*
 * Names the single configuration group shown for the drop stage, Classification Rules; getLabel
 * returns each constant's display text.
 */
package com.evsarex.protector.stage.fieldprotector.remover;

import com.evsarex.pipeline.api.Label;

public enum FieldRemoverGroups implements Label {
  CLASSIFICATION_RULES("Classification Rules"),
  ;

  private final String label;

  FieldRemoverGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

/*
 * Enumerates the two name rewrites, abbreviating to initials or keeping only the first name, each
 * with a label shown to the user.
 */
package com.evsarex.protector.stage.fieldprotector.name;

import com.evsarex.pipeline.api.Label;

public enum TransformationType implements Label {
  ABBREVIATE("Abbreviate name to first letter of each name"),
  FIRSTONLY("Preserve only the first name");

  private final String label;

  TransformationType(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

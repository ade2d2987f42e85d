/*
 * Lists the replace stage's two config groups, rule selection and Replace; ReplaceFieldProtector
 * reports value errors under the REPLACE constant's name.
 */
package com.evsarex.protector.stage.fieldprotector.replace;

import com.evsarex.pipeline.api.Label;

public enum ReplaceGroups implements Label {
  CLASSIFICATION_RULES("Classification Rules"),
  REPLACE("Replace")
  ;

  private final String label;

  ReplaceGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

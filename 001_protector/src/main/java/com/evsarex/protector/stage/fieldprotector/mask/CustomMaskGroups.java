/*
 * Lists the two configuration groups of the custom-mask processor stage: classification rule
 * selection and formats.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.Label;

public enum CustomMaskGroups implements Label {

  CLASSIFICATION_RULES("Classification Rules"),
  FORMATS("Formats"),
  ;

  private final String label;

  CustomMaskGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

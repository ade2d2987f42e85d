/*
 * Lists the two configuration groups of the date protector stage: classification rule selection
 * and the date format.
 */
package com.evsarex.protector.stage.fieldprotector.date;

import com.evsarex.pipeline.api.Label;

public enum DateGroups implements Label {
  CLASSIFICATION_RULES("Classification Rules"),
  DATE("Date")
  ;

  private final String label;
  DateGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

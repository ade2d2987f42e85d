/*
 * Declares the one configuration group, labelled Round Dates, that holds the date protector's
 * settings.
 */
package com.evsarex.protector.stage.fieldprotector.date;

import com.evsarex.pipeline.api.Label;

public enum DateFieldGroups implements Label {
  DATE("Round Dates")
  ;

  private final String label;
  DateFieldGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

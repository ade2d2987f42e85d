package com.evsarex.protector.stage.fieldprotector;

import com.evsarex.pipeline.api.Label;

/**
 * What a rule matches on: a field path, or the classification result of a field. The constant
 * names also appear as strings in FieldSelectionConfig's defaultValue and triggeredByValues.
 */
public enum Source implements Label {
  FIELD("Field Path"),
  CLASSIFICATION_RESULT("Classification Result")
  ;

  private final String label;

  Source(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

/*
 * The scope of classification, either all fields or only specified ones, each with a display
 * label.
 */
package com.evsarex.protector.stage.classifier.config;

import com.evsarex.pipeline.api.Label;

public enum FieldClassifierScope implements Label {
  ALL_FIELDS("All Fields"),
  SPECIFIED_FIELDS("Specified Fields")
  ;

  private final String label;

  FieldClassifierScope(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

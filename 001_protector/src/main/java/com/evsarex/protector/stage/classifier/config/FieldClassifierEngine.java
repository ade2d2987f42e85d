/*
 * Selectable classification engines, each with the display label that getLabel returns.
 */
package com.evsarex.protector.stage.classifier.config;

import com.evsarex.pipeline.api.Label;

public enum FieldClassifierEngine implements Label {
  EVSAREX("EvsaRex Engine"),
  CUSTOM_PATTERNS("Custom Patterns")
  ;

  private final String label;

  FieldClassifierEngine(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

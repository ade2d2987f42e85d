/*
 * Each constant stores the display label that getLabel returns. FIELD_SELECTION has the same name
 * as the group used by the field-selection settings.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.javascript;

import com.evsarex.pipeline.api.Label;

/**
 * Config groups for the JavaScript scripting stage.
 */
public enum Groups implements Label {
  FIELD_SELECTION("Field Selection"),
  JAVASCRIPT("JavaScript"),
  ;
  private final String label;

  Groups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

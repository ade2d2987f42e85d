/*
 * Ties each group constant to its label through getLabel. FIELD_SELECTION lines up with the group
 * name of the field-selection settings.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.jython;

import com.evsarex.pipeline.api.Label;

/**
 * Config groups for the Jython scripting stage.
 */
public enum Groups implements Label {
  FIELD_SELECTION("Field Selection"),
  JYTHON("Jython"),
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

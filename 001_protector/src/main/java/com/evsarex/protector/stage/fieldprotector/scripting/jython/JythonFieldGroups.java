/*
 * Supplies the single configuration group, labelled "Jython", for the settings of a Jython field
 * protector.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.jython;

import com.evsarex.pipeline.api.Label;

public enum JythonFieldGroups implements Label {
  JYTHON("Jython"),
  ;

  private final String label;
  JythonFieldGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

/*
 * Lists the Jython protector stage's three configuration groups: classification rules, the Jython
 * script, and advanced options such as the script parameters.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.jython;

import com.evsarex.pipeline.api.Label;

public enum JythonGroups implements Label {
  CLASSIFICATION_RULES("Classification Rules"),
  JYTHON("Jython"),
  ADVANCED("Advanced");

  private final String label;
  JythonGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

/*
 * Supplies the single configuration group, labelled "JavaScript", under which the JavaScript field
 * protector's settings are grouped.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.javascript;

import com.evsarex.pipeline.api.Label;

public enum JavaScriptFieldGroups implements Label {
  JAVASCRIPT("JavaScript"),
  ;

  private final String label;
  JavaScriptFieldGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

/*
 * Lists the three configuration groups of the JavaScript protector stage in declared order:
 * classification rules, the script itself, and advanced parameters.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.javascript;

import com.evsarex.pipeline.api.Label;

public enum JavaScriptGroups implements Label {
  CLASSIFICATION_RULES("Classification Rules"),
  JAVASCRIPT("JavaScript"),
  ADVANCED("Advanced"),
  ;

  private final String label;
  JavaScriptGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

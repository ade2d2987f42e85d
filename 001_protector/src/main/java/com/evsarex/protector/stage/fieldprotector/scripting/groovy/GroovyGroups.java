/*
 * Configuration groups for the Groovy protector stage; GROOVY.name() also names the group used for
 * script config issues.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.groovy;

import com.evsarex.pipeline.api.Label;

public enum GroovyGroups implements Label {
  CLASSIFICATION_RULES("Classification Rules"),
  GROOVY("Groovy"),
  ADVANCED("Advanced");

  private final String label;

  GroovyGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

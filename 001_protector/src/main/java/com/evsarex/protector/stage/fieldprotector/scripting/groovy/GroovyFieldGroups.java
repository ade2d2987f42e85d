/*
 * Defines one configuration group, GROOVY, labelled "Groovy", which the hidden Groovy field stage
 * names in @ConfigGroups.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.groovy;

import com.evsarex.pipeline.api.Label;

public enum GroovyFieldGroups implements Label {
  GROOVY("Groovy");

  private final String label;

  GroovyFieldGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

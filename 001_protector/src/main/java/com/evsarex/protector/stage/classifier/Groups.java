/*
 * The single config group of the classifier stage. Its constant name is the group string used by
 * the stage's config annotations and issues.
 */
package com.evsarex.protector.stage.classifier;

import com.evsarex.pipeline.api.Label;

public enum Groups implements Label {
  CLASSIFICATION("Classification")
  ;
  private String label;

  Groups(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

}

/*
 * The ways to combine several scores for the same category into one score, each with the label
 * shown to users.
 */
package com.evsarex.protector.stage.classifier.config;

import com.evsarex.pipeline.api.Label;

public enum ResultAggregationMethod implements Label {
  MIN ("Minimum Value"),
  MEAN("Mean Value"),
  MEDIAN("Median Value"),
  MAX("Maximum Value")
  ;

  private final String label;

  ResultAggregationMethod(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return this.label;
  }
}

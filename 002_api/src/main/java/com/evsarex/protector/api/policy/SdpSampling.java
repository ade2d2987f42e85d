package com.evsarex.protector.api.policy;

import com.evsarex.pipeline.api.Label;

/**
 * What part of a record should be sampled for evaluation by the classifiers.
 */
public enum SdpSampling implements Label {
  /**
   * getLabel supplies display text. Jackson stores enum constants by name, not by label.
   */
  NEW_PATHS("Only new Field Paths"),
  FIRST_BATCH_RECORD("First Record of Every Batch"),
  RANDOM_SAMPLE("Random Sample of Records"),
  ALL_RECORDS("All records"),
  NONE("Disable discovery")
  ;

  private String label;

  SdpSampling(String label) {
    this.label = label;
  }

  /**{@inheritDoc}*/
  @Override
  public String getLabel() {
    return label;
  }

}

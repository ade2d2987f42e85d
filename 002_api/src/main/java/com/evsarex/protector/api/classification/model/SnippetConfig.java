package com.evsarex.protector.api.classification.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A classifier shared by several rules, which reference it by its UUID.
 */
public class SnippetConfig {
  private String uuid;
  private ClassifierConfig classifier;

  @JsonProperty
  public String getUuid() {
    return uuid;
  }
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @JsonProperty
  public ClassifierConfig getClassifier() {
    return classifier;
  }
  public void setClassifier(ClassifierConfig classifier) {
    this.classifier = classifier;
  }
}

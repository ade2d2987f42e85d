package com.evsarex.protector.api.policy;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Protection procedure for a field (given by path).  Each
 * procedure has a specific threshold (relative score), category,
 * and protection type.
 */
public class SdpProcedure {
  /**
   * Version of this procedure, separate from the owning policy's version.
   */
  private long version;

  // The threshold for looking at the classification score.
  private double threshold;

  // Defunct ...
  @Deprecated
  private SdpSubjectType subjectType;
  /**
   * Deprecated along with SdpSubjectType.FIELD_PATH. Its public getter and setter still make it a
   * Jackson property.
   */
  @Deprecated
  private String fieldPath;

  /**
   * No explicit JsonProperty. Jackson maps it through the getter and setter names as
   * classificationCategory.
   */
  private String classificationCategory;

  // The configuration for transformation.
  private String transformerConfig;

  /**
   * Classification threshold.
   *
   * @return classification threshold
   */
  @JsonProperty("threshold")
  public double getThreshold() {
    // A double, matching the double scores collected per category in classification results.
    return threshold;
  }

  public void setThreshold(double threshold) {
    this.threshold = threshold;
  }

  @Deprecated
  public SdpSubjectType getSubjectType() {
    return subjectType;
  }

  @Deprecated
  public void setSubjectType(SdpSubjectType subjectType) {
    this.subjectType = subjectType;
  }

  @Deprecated
  public String getFieldPath() {
    return fieldPath;
  }

  @Deprecated
  public void setFieldPath(String fieldPath) {
    this.fieldPath = fieldPath;
  }

  public String getClassificationCategory() {
    return classificationCategory;
  }

  public void setClassificationCategory(String classificationCategory) {
    this.classificationCategory = classificationCategory;
  }

  @JsonProperty("version")
  public long getVersion() {
    return version;
  }

  public void setVersion(long version) {
    this.version = version;
  }

  /**
   * Which protection procedure (from transformation) to use?
   * @return protection procedure
   */
  @JsonProperty("transformerConfig")
  public String getTransformerConfig() {
    return transformerConfig;
  }

  public void setTransformerConfig(String transformerConfig) {
    this.transformerConfig = transformerConfig;
  }

}

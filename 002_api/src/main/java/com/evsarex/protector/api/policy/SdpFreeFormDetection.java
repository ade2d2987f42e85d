package com.evsarex.protector.api.policy;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SdpFreeFormDetection {
  public static final String DEFAULT_PROTECTION_PREFIX = "";
  public static final String DEFAULT_PROTECTION_SUFFIX = "";

  /**
   * Inputs shorter than this many characters are not analyzed.
   */
  public static final int DEFAULT_MIN_INPUT_LENGTH = 5;
  /**
   * Kept larger than any expected distance within a single text.
   */
  public static final int DEFAULT_MAX_DATA_AND_METADATA_DISTANCE = 150;

  /**
   * MERGE makes the result builder fold a location contained in another into the larger one.
   */
  public static final SdpFreeFormSubsetBehavior DEFAULT_SUBSET_BEHAVIOR = SdpFreeFormSubsetBehavior.MERGE;

  // Text that should be inserted before the protected field.
  private String protectionPrefix;

  // Text that should be inserted after the protected field.
  private String protectionSuffix;

  // Smallest length that should be analyzed.
  private int minInputLength;

  // A value to indicate larger than the maximum possible character
  // distance between two things in a single piece of text.
  private int maxDataAndMetadataDistance;

  // Determines what the user wants to do with overlapping and subset matches.
  private SdpFreeFormSubsetBehavior subsetBehavior;

  /**
   * Defaults are set here, so a JSON document that omits a property keeps its default. The setters
   * accept any value unchecked. A null subset behavior fails the MERGE comparison in the builder
   * and acts like NOTHING.
   */
  public SdpFreeFormDetection() {
    protectionPrefix = DEFAULT_PROTECTION_PREFIX;
    protectionSuffix = DEFAULT_PROTECTION_SUFFIX;
    minInputLength = DEFAULT_MIN_INPUT_LENGTH;
    maxDataAndMetadataDistance = DEFAULT_MAX_DATA_AND_METADATA_DISTANCE;
    subsetBehavior = DEFAULT_SUBSET_BEHAVIOR;
  }

  @JsonProperty("protectionPrefix")
  public String getProtectionPrefix() {
    return protectionPrefix;
  }

  public void setProtectionPrefix(String protectionPrefix) {
    this.protectionPrefix = protectionPrefix;
  }

  @JsonProperty("protectionSuffix")
  public String getProtectionSuffix() {
    return protectionSuffix;
  }

  public void setProtectionSuffix(String protectionSuffix) {
    this.protectionSuffix = protectionSuffix;
  }


  @JsonProperty("minInputLength")
  public int getMinInputLength() {
    return minInputLength;
  }

  public void setMinInputLength(int minInputLength) {
    this.minInputLength = minInputLength;
  }

  @JsonProperty("maxDataAndMetadataDistance")
  public int getMaxDataAndMetadataDistance() {
    return maxDataAndMetadataDistance;
  }

  public void setMaxDataAndMetadataDistance(int maxDataAndMetadataDistance) {
    this.maxDataAndMetadataDistance = maxDataAndMetadataDistance;
  }

  @JsonProperty("subsetBehavior")
  public SdpFreeFormSubsetBehavior getSubsetBehavior() {
    return subsetBehavior;
  }

  public void setSubsetBehavior(SdpFreeFormSubsetBehavior behavior) {
    this.subsetBehavior = behavior;
  }

}

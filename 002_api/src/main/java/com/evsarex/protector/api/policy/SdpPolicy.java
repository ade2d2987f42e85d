package com.evsarex.protector.api.policy;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Plain JSON-mapped holder. Nothing is defaulted: booleans start false, numbers 0, and objects and
 * lists null until set.
 */
public class SdpPolicy {
  // Version of this policy.
  private long version;

  // Some sort of name in order to differentiate between policies.
  private String name;

  // The enactment trigger.
  @Deprecated
  private SdpEnactment enactment;

  // Determines which records are sampled for detection.
  private SdpSampling sampling;

  // Determines whether catcher should be triggered or not.
  private boolean catcherEnabled;

  // Determines the catching rules
  private SdpCatcher catcher;

  // Inform the component that we should run freeform text detection.
  private boolean freeFormDetectionEnabled;

  // Configuration for the freeform text detection.
  private SdpFreeFormDetection freeFormDetection;

  // What to do with the sensitive elements (aka subject).
  private List<SdpProcedure> procedures;

  //Determines if the stage is in debug mode or not
  private boolean debugMode;

  /**
   * Get the current version of this policy.
   *
   * @return version
   */
  @JsonProperty("version")
  public long getVersion() {
    // A long here, unlike the int versions in EngineConfig.
    return version;
  }

  public void setVersion(long version) {
    this.version = version;
  }

  /**
   * Get the name of this policy.
   *
   * @return name
   */
  @JsonProperty("name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Get the location of where this policy should be enacted.
   */
  @Deprecated
  @JsonProperty("enactment")
  public SdpEnactment getEnactment() {
    // Deprecated, but still read and written as the enactment property.
    return enactment;
  }

  public void setEnactment(SdpEnactment enactment) {
    this.enactment = enactment;
  }

  /**
   * Get the sampling to use for discovery.
   *
   * @return sampling
   */
  @JsonProperty("sampling")
  public SdpSampling getSampling() {
    // Null until set; no sampling mode is assumed.
    return sampling;
  }

  public void setSampling(SdpSampling sampling) {
    this.sampling = sampling;
  }

  /**
   * Is catcher enabled for this policy?
   *
   * @return true if enabled
   */
  @JsonProperty("catcherEnabled")
  public boolean isCatcherEnabled() {
    return catcherEnabled;
  }

  public void setCatcherEnabled(boolean catcherEnabled) {
    this.catcherEnabled = catcherEnabled;
  }

  /**
   * Get the catcher configuration.
   *
   * @return catcher
   */
  @JsonProperty("catcherConfig")
  public SdpCatcher getCatcher() {
    // Serialized as catcherConfig rather than catcher, so JSON documents must use that name. Being
    // enabled does not create a catcher configuration.
    return catcher;
  }

  public void setCatcher(SdpCatcher catcher) {
    this.catcher = catcher;
  }


  /**
   * Get the procedures associated with this policy.
   *
   * @return procedures
   */
  @JsonProperty("procedures")
  public List<SdpProcedure> getProcedures() {
    // Null until set; there is no empty-list default.
    return procedures;
  }

  public void setProcedures(List<SdpProcedure> procedures) {
    this.procedures = procedures;
  }

  /**
   * Is freeform detection enabled?
   *
   * @return true if enabled
   */
  @JsonProperty("freeFormDetectionEnabled")
  public boolean isFreeFormDetectionEnabled() {
    // Independent of the configuration below. This flag may be true while getFreeFormDetection
    // still returns null.
    return freeFormDetectionEnabled;
  }

  public void setFreeFormDetectionEnabled(boolean enabled) {
    this.freeFormDetectionEnabled = enabled;
  }

  /**
   * Get detection configuration.
   *
   * @return config for detection
   */
  @JsonProperty("freeFormDetection")
  public SdpFreeFormDetection getFreeFormDetection() {
    // Null unless set; this class does not fill in a default SdpFreeFormDetection.
    return freeFormDetection;
  }

  public void setFreeFormDetection(SdpFreeFormDetection config) {
    this.freeFormDetection = config;
  }

  @JsonProperty("debugMode")
  public boolean isDebugMode() {
    return debugMode;
  }

  public void setDebugMode(boolean debugMode) {
    this.debugMode = debugMode;
  }
}

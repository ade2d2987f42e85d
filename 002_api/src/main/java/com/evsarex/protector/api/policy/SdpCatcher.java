package com.evsarex.protector.api.policy;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

/**
 * Catcher configuration: where records with unprotected sensitive fields go, and which fields and
 * categories are exempt.
 */
public class SdpCatcher {
  // Stage configuration (JSON) of the security violation destination.
  private String securityViolationDestination;

  // Classification score from which an unprotected field is caught.
  private double threshold;

  // Field paths that are never caught.
  private List<String> excludeFields;

  // Categories that are never caught.
  private List<String> excludeCategories;

  /**
   * The exclusion lists start empty, as the interceptor reads them without a null check.
   */
  public SdpCatcher() {
    this.excludeFields = Collections.emptyList();
    this.excludeCategories = Collections.emptyList();
  }

  @JsonProperty("securityViolationDestination")
  public String getSecurityViolationDestination() {
    return securityViolationDestination;
  }

  public void setSecurityViolationDestination(String securityViolationDestination) {
    this.securityViolationDestination = securityViolationDestination;
  }

  @JsonProperty("threshold")
  public double getThreshold() {
    return threshold;
  }

  public void setThreshold(double threshold) {
    this.threshold = threshold;
  }

  @JsonProperty("excludeFields")
  public List<String> getExcludeFields() {
    return excludeFields;
  }

  public void setExcludeFields(List<String> excludeFields) {
    this.excludeFields = excludeFields;
  }

  @JsonProperty("excludeCategories")
  public List<String> getExcludeCategories() {
    return excludeCategories;
  }

  public void setExcludeCategories(List<String> excludeCategories) {
    this.excludeCategories = excludeCategories;
  }
}

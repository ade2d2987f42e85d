/*
 * Binds one classifier of a rule through Jackson: the implementation class name, its parameters, a
 * negate flag and tags. equals and hashCode cover only the class, the parameters and negate, so
 * two configs that differ only in tags are equal. clone builds a new instance with fresh HashMap
 * copies of parameters and tags, so adding or removing keys on a clone leaves the original's maps
 * unchanged, while the map values themselves are shared.
 */
package com.evsarex.protector.api.classification.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One classifier of a rule: the FieldMatcher implementation to use, its parameters, whether its
 * result is negated, and free tags.
 */
public class ClassifierConfig {
  private String implementationClass;
  private Map<String, Object> parameters;
  private boolean negate;
  private Map<String, String> tags;

  /**
   * Both maps start as immutable empty maps, so the getters give an empty map rather than null
   * when the JSON has no such key; a put fails until a setter replaces the map.
   */
  public ClassifierConfig() {
    this.parameters = Collections.emptyMap();
    this.tags = Collections.emptyMap();
  }

  @JsonProperty
  public String getImplementationClass() {
    return implementationClass;
  }
  public void setImplementationClass(String implementationClass) {
    this.implementationClass = implementationClass;
  }

  /**
   * Typed by the caller, as matchers read the parameters either as plain objects or as lists of
   * strings.
   */
  @JsonProperty
  @SuppressWarnings("unchecked")
  public <T> Map<String, T> getParameters() {
    // The cast is unchecked, so a wrong T fails only where the caller uses a value, with
    // ClassCastException; for example, reading "patterns" as List<String> works only if the JSON
    // held a list of strings.
    return (Map<String, T>) parameters;
  }
  public void setParameters(Map<String, Object> parameters) {
    this.parameters = parameters;
  }

  @JsonProperty
  public boolean isNegate() {
    return negate;
  }
  public void setNegate(boolean negate) {
    this.negate = negate;
  }

  @JsonProperty
  public Map<String, String> getTags() {
    return tags;
  }
  public void setTags(Map<String, String> tags) {
    this.tags = tags;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ClassifierConfig that = (ClassifierConfig) o;
    // Tags are ignored, as in RuleConfig.
    return negate == that.negate &&
        Objects.equals(implementationClass, that.implementationClass) &&
        Objects.equals(parameters, that.parameters);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal configs always hash alike; leaving tags out
    // keeps the two methods consistent.
    return Objects.hash(implementationClass, parameters, negate);
  }

  @Override
  public String toString() {
    return "ClassifierConfig{" +
        "implementationClass='" + implementationClass + '\'' +
        ", parameters=" + parameters +
        ", negate=" + negate +
        '}';
  }

  @Override
  public ClassifierConfig clone() {
    ClassifierConfig n = new ClassifierConfig();
    n.implementationClass = this.implementationClass;
    n.parameters = new HashMap<>(this.parameters);
    n.negate = this.negate;
    n.tags = new HashMap<>(this.tags);
    return n;
  }
}

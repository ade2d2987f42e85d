/*
 * Describes one classification rule: its category, score, snippet names, classifiers, and string
 * tags, mapped to JSON through the annotated getters.
 */
package com.evsarex.protector.api.classification.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RuleConfig {
  private String category;
  private double score;
  private List<String> snippets;
  private List<ClassifierConfig> classifierConfigs;
  private Map<String, String> tags;

  /**
   * The defaults are immutable empty collections, so getters return non-null values until a setter
   * passes null. Adding to these defaults throws UnsupportedOperationException.
   */
  public RuleConfig() {
    this.snippets = Collections.emptyList();
    this.classifierConfigs = Collections.emptyList();
    this.tags = Collections.emptyMap();
  }

  @JsonProperty
  public List<String> getSnippets() {
    return snippets;
  }
  public void setSnippets(List<String> snippets) {
    this.snippets = snippets;
  }

  @JsonProperty
  public String getCategory() {
    return category;
  }
  public void setCategory(String category) {
    this.category = category;
  }

  @JsonProperty
  public Map<String, String> getTags() {
    return tags;
  }

  public void setTags(Map<String, String> tags) {
    this.tags = tags;
  }

  @JsonProperty
  public double getScore() {
    return score;
  }
  public void setScore(double score) {
    this.score = score;
  }

  @JsonProperty("classifiers")
  public List<ClassifierConfig> getClassificationRuleConfigs() {
    return classifierConfigs;
  }
  public void setClassificationRuleConfigs(List<ClassifierConfig> classifierConfigs) {
    this.classifierConfigs = classifierConfigs;
  }

  /**
   * Only category, score and classifiers count toward equality. Two rules that differ only in
   * snippets or tags are equal, and hashCode matches this.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    RuleConfig that = (RuleConfig) o;
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
    return Double.compare(that.score, score) == 0 &&
        Objects.equals(category, that.category) &&
        Objects.equals(classifierConfigs, that.classifierConfigs);
  }

  @Override
  public int hashCode() {
    return Objects.hash(category, score, classifierConfigs);
  }

  @Override
  public String toString() {
    return "RuleConfig{" +
        "category='" + category + '\'' +
        ", score=" + score +
        ", classifierConfigs=" + classifierConfigs +
        '}';
  }

  /**
   * Each classifier is cloned, and snippets and tags go into a new LinkedList and HashMap. The
   * clone is therefore mutable even when the original holds the immutable defaults.
   */
  @Override
  public RuleConfig clone() {
    RuleConfig n = new RuleConfig();
    n.category = this.category;
    n.score = this.score;
    n.snippets = new LinkedList<>(this.snippets);
    n.classifierConfigs = new ArrayList<>(this.classifierConfigs.size());
    this.classifierConfigs.forEach(classifierConfig -> n.classifierConfigs.add(classifierConfig.clone()));
    n.tags = new HashMap<>(this.tags);
    return n;
  }
}

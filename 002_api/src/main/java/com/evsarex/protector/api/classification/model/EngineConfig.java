/*
 * Holds a rule engine configuration that maps to JSON: a schema version, a config version, the
 * rules, and the snippets.
 */
package com.evsarex.protector.api.classification.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EngineConfig {
  /**
   * This field is not final, so fromRules stamps whatever value it holds at call time.
   */
  public static int CURRENT_VERSION = 5;

  private int schemaVersion;
  private int version;

  private List<RuleConfig> ruleConfigs;
  private List<SnippetConfig> snippets;

  @JsonProperty("rules")
  public List<RuleConfig> getRuleConfigs() {
    return ruleConfigs;
  }

  @JsonProperty("snippets")
  public List<SnippetConfig> getSnippets() {
    return snippets;
  }

  @JsonProperty("schemaVersion")
  public int getSchemaVersion() {
    return schemaVersion;
  }

  public void setSchemaVersion(int schemaVersion) {
    this.schemaVersion = schemaVersion;
  }

  @JsonProperty("version")
  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  /**
   * The rules list is kept as passed, the version is set to -1, and snippets are an immutable
   * empty list.
   */
  public static EngineConfig fromRules(List<RuleConfig> rules) {
    EngineConfig config = new EngineConfig();

    config.schemaVersion = CURRENT_VERSION;
    config.version = -1;
    config.ruleConfigs = rules;
    config.snippets = Collections.emptyList();

    return config;
  }

  /**
   * Both lists are copied into new ArrayLists but their elements are shared. Null lists make this
   * throw NullPointerException.
   */
  @Override
  public EngineConfig clone() {
    EngineConfig obj = new EngineConfig();
    obj.schemaVersion = this.schemaVersion;
    obj.version = this.version;
    obj.ruleConfigs = new ArrayList<>(this.ruleConfigs);
    obj.snippets = new ArrayList<>(this.snippets);
    return obj;
  }
}

/*
 * Holds one rule's field-selection settings, all placed in the FIELD_SELECTION config group. The
 * source value decides which other settings apply: field paths are shown only for FIELD, while the
 * category pattern and score threshold are shown only for CLASSIFICATION_RESULT.
 */
package com.evsarex.protector.stage.fieldprotector;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.Dependency;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldSelectorModel;
import com.evsarex.pipeline.api.ValueChooserModel;

import java.util.List;

public class FieldSelectionConfig {

  /**
   * Picks how the rule matches, from the values SourceByChooserValues offers. It defaults to
   * FIELD, so a new rule starts out matching by field path.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "Anonymize By",
      description = "What entity should this rule match.",
      defaultValue = "FIELD",
      group = "FIELD_SELECTION",
      displayPosition = 10
  )
  @ValueChooserModel(SourceByChooserValues.class)
  public Source source;

  /**
   * These are required, but the dependency means they only take effect when source is FIELD.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "Field paths",
      description = "Field paths that should be anonymized.",
      dependencies = {
          @Dependency(configName="source", triggeredByValues="FIELD")
      },
      group = "FIELD_SELECTION",
      displayPosition = 20
  )
  @FieldSelectorModel
  public List<String> fields;

  /**
   * This is optional and set at runtime. It has no display position and no dependency, so it is
   * not tied to either source value.
   */
  @ConfigDef(
      required = false,
      type = ConfigDef.Type.RUNTIME,
      label = "Source Type",
      description = "Type that should be anonymized.",
      group = "FIELD_SELECTION"
  )
  public Field.Type sourceType;

  /**
   * The default ".*" matches every category name, so by default the score threshold alone decides
   * whether a classification result matches.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "Category Pattern",
      description = "A regex for the category/categories that should be matched by this rule.",
      defaultValue = ".*",
      dependencies = {
          @Dependency(configName="source", triggeredByValues="CLASSIFICATION_RESULT")
      },
      group = "FIELD_SELECTION",
      displayPosition = 40
  )
  public String categoryPattern;

  /**
   * Per its description, a result with score 0.5 meets the default threshold and one with 0.49
   * does not. The initializer repeats the 0.5 default so that code-built instances agree with the
   * config default.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.NUMBER,
      label = "Score Threshold",
      description = "The minimum score required from classification results for rule to match. Use 0 for any level.",
      min = 0,
      max = 1,
      defaultValue = "0.50",
      dependencies = {
          @Dependency(configName="source", triggeredByValues="CLASSIFICATION_RESULT")
      },
      group = "FIELD_SELECTION",
      displayPosition = 45
  )
  public double scoreThreshold = 0.5;

}

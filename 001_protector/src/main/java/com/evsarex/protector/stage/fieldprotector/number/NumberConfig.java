/*
 * Holds the number stage's settings: which rounding to apply and its parameter. Threshold is shown
 * only for ABOVE_BELOW and range size only for RANGE.
 */
package com.evsarex.protector.stage.fieldprotector.number;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.Dependency;
import com.evsarex.pipeline.api.ValueChooserModel;

public class NumberConfig {

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "Round Method",
      group = "NUMBER",
      description = "What numeric transformation should be applied",
      displayPosition = 100)
  @ValueChooserModel(TransformationValueChooser.class)
  public Transformation transformation;

  /**
   * Compared against the age by ABOVE_BELOW. An age equal to it counts as Below.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.NUMBER,
      label = "Threshold",
      description = "Cutoff",
      dependencies = @Dependency(configName = "transformation", triggeredByValues = "ABOVE_BELOW"),
      group = "NUMBER",
      displayPosition = 120)
  public int threshold;

  /**
   * Width of each RANGE bucket, at least 1. With the default of 10, an age of 37 lands in 30-39.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.NUMBER,
      defaultValue = "10",
      min = 1,
      label = "Range Size",
      description = "Size of the range",
      dependencies = @Dependency(configName = "transformation", triggeredByValues = "RANGE"),
      group = "NUMBER",
      displayPosition = 120)
  public int groupSize;
}

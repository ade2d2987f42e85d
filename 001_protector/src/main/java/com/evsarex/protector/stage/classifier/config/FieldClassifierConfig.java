/*
 * Holds the stage setting for combining several scores for one category into a single score. The
 * processor passes this value to its EngineExecutor during init.
 */
package com.evsarex.protector.stage.classifier.config;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.ValueChooserModel;

public class FieldClassifierConfig {
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      group = "CLASSIFICATION",
      defaultValue = "MAX",
      label = "Result Aggregation Method",
      description = "The method to use for aggregating multiple results for the same category into a " +
          "single score.",
      displayPosition = 10
  )
  @ValueChooserModel(ResultAggregationMethodChooserValues.class)
  public ResultAggregationMethod resultAggregationMethod =
      ResultAggregationMethod.MAX;

}

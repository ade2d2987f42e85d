/*
 * Supplies the ResultAggregationMethod constants as the choices for FieldClassifierConfig's
 * aggregation setting.
 */
package com.evsarex.protector.stage.classifier.config;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class ResultAggregationMethodChooserValues extends BaseEnumChooserValues<ResultAggregationMethod> {
  public ResultAggregationMethodChooserValues() {
    super(ResultAggregationMethod.class);
  }
}

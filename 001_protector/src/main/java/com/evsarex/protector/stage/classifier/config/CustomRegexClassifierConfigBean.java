/*
 * Config for one custom classification rule. A field is given the category at the stated score
 * when both the path expression and the value expression match it, as the description says. By
 * default, paths ending in /patient_id whose values are digits get category PATIENT_ID with score
 * 1.0.
 */
package com.evsarex.protector.stage.classifier.config;

import com.evsarex.pipeline.api.ConfigDef;

public class CustomRegexClassifierConfigBean {

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      defaultValue = "PATIENT_ID",
      label = "Classification Category",
      description = "Category name that should be used if all the expressions matches given field.",
      displayPosition = 10
  )
  public String category;

  /**
   * The min and max bounds keep the score in the range 0 to 1.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.NUMBER,
      defaultValue = "1.0",
      label = "Score",
      description = "Score that the classified field is given category.",
      displayPosition = 20,
      min = 0,
      max = 1
  )
  public double score;

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      defaultValue = ".*/patient_id",
      label = "Field Path Expression",
      description = "Expression for field path.",
      displayPosition = 30
  )
  public String fieldPath;

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      defaultValue = "[0-9]+",
      label = "Field Value Expression",
      description = "Expression for field value.",
      displayPosition = 30
  )
  public String fieldValue;
}

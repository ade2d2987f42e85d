/*
 * User settings for the replace stage: the type and text of the value that overwrites each matched
 * field, both shown in the REPLACE group.
 */
package com.evsarex.protector.stage.fieldprotector.replace;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.ValueChooserModel;
import com.evsarex.protector.stage.fieldprotector.PrimitiveFieldTypeChooserValues;

public class ReplaceConfig {

  /**
   * Limited to the choices from PrimitiveFieldTypeChooserValues; the protector passes it to
   * Field.create together with targetValue.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "Data Type",
      group = "REPLACE",
      description = "Data type of the field whose values are to be replaced.",
      displayPosition = 100
  )
  @ValueChooserModel(PrimitiveFieldTypeChooserValues.class)
  public Field.Type targetType;

  /**
   * Taken as plain text; ReplaceFieldProtector converts it once to targetType during init and
   * reports a config issue if that conversion throws.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "Value",
      group = "REPLACE",
      description = "String value to use as the replacement value. Expressions are not supported." +
          "To use an expression, try the Expression Evaluator method.",
      displayPosition = 110
  )
  public String targetValue;

}

/*
 * Holds the chosen rounding format for dates, offered as a drop-down list of Format values.
 */
package com.evsarex.protector.stage.fieldprotector.date;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.ValueChooserModel;

public class DateConfig {
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "Round Format",
      group = "DATE",
      description = "Format for rounding dates.",
      displayPosition = 100
  )
  @ValueChooserModel(FormatChooserValues.class)
  public Format dateFormat;
}

/*
 * Offers every constant of Format as a choice for the rounding format setting.
 */
package com.evsarex.protector.stage.fieldprotector.date;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class FormatChooserValues extends BaseEnumChooserValues<Format> {
  public FormatChooserValues() {
    super(Format.class);
  }
}

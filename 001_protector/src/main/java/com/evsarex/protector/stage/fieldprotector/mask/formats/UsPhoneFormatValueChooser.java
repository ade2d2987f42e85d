/*
 * Hands the UsPhoneFormat enum to the base chooser, which builds the configuration choices from
 * it.
 */
package com.evsarex.protector.stage.fieldprotector.mask.formats;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class UsPhoneFormatValueChooser extends BaseEnumChooserValues<UsPhoneFormat> {

  public UsPhoneFormatValueChooser() {
    super(UsPhoneFormat.class);
  }
}

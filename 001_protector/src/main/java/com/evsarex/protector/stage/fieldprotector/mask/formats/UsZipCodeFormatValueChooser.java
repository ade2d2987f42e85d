/*
 * Hands the UsZipCodeFormat enum to the base chooser, which builds the configuration choices from
 * it.
 */
package com.evsarex.protector.stage.fieldprotector.mask.formats;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class UsZipCodeFormatValueChooser extends BaseEnumChooserValues<UsZipCodeFormat> {

  public UsZipCodeFormatValueChooser() {
    super(UsZipCodeFormat.class);
  }
}

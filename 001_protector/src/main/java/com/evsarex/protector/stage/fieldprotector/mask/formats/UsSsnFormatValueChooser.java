/*
 * Hands the UsSsnFormat enum to the base chooser, which builds the configuration choices from it.
 */
package com.evsarex.protector.stage.fieldprotector.mask.formats;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class UsSsnFormatValueChooser extends BaseEnumChooserValues<UsSsnFormat> {

  public UsSsnFormatValueChooser() {
    super(UsSsnFormat.class);
  }
}

/*
 * Hands the CreditCardFormat enum to the base chooser, which builds the configuration choices from
 * it.
 */
package com.evsarex.protector.stage.fieldprotector.mask.formats;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class CreditCardValueChooser extends BaseEnumChooserValues<CreditCardFormat> {

  public CreditCardValueChooser() {
    super(CreditCardFormat.class);
  }
}

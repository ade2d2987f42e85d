/*
 * Hands the EmailFormat enum to the base chooser, which builds the configuration choices from it.
 */
package com.evsarex.protector.stage.fieldprotector.mask.formats;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class EmailFormatValueChooser extends BaseEnumChooserValues<EmailFormat> {

  public EmailFormatValueChooser() {
    super(EmailFormat.class);
  }
}

/*
 * Offers the constants of the Source enum as the choices for the source setting.
 */
package com.evsarex.protector.stage.fieldprotector;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class SourceByChooserValues extends BaseEnumChooserValues<Source> {

  public SourceByChooserValues() {
    super(Source.class);
  }

}

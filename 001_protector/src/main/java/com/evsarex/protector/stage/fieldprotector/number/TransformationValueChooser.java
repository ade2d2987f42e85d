/*
 * Hands the Transformation enum to the base chooser, which builds the rounding method drop-down
 * from it.
 */
package com.evsarex.protector.stage.fieldprotector.number;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class TransformationValueChooser extends BaseEnumChooserValues<Transformation> {

  public TransformationValueChooser() {
    super(Transformation.class);
  }
}

/*
 * Hands the TransformationType enum to the base chooser, which builds the transformation drop-down
 * from it.
 */
package com.evsarex.protector.stage.fieldprotector.name;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class TransformationTypeValueChooser extends BaseEnumChooserValues<TransformationType> {

  public TransformationTypeValueChooser() {
    super(TransformationType.class);
  }
}

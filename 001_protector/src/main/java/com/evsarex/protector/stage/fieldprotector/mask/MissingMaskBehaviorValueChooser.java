/*
 * Supplies MissingMaskBehavior constants as the choices for CustomMaskConfig's missingMaskBehavior
 * setting.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class MissingMaskBehaviorValueChooser extends BaseEnumChooserValues<MissingMaskBehavior> {
  public MissingMaskBehaviorValueChooser() {
    super(MissingMaskBehavior.class);
  }
}

/*
 * Offers the FieldClassifierEngine constants as the choices of a drop-down config, by passing the
 * enum class to the base.
 */
package com.evsarex.protector.stage.classifier.config;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class FieldClassifierEngineChooserValues extends BaseEnumChooserValues<FieldClassifierEngine> {
  public FieldClassifierEngineChooserValues() {
    super(FieldClassifierEngine.class);
  }
}

/*
 * Offers the PatternType constants as the choices of a drop-down config, by passing the enum class
 * to the base.
 */
package com.evsarex.protector.stage.classifier.config;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;
import com.evsarex.protector.classification.matcher.PatternType;

public class PatternTypeChooserValues extends BaseEnumChooserValues<PatternType> {
  public PatternTypeChooserValues() {
    super(PatternType.class);
  }
}

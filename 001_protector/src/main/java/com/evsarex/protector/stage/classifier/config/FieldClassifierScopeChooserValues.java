/*
 * Offers the FieldClassifierScope constants as drop-down choices, by passing the enum class to the
 * base.
 */
package com.evsarex.protector.stage.classifier.config;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class FieldClassifierScopeChooserValues extends BaseEnumChooserValues<FieldClassifierScope> {
  public FieldClassifierScopeChooserValues() {
    super(FieldClassifierScope.class);
  }
}

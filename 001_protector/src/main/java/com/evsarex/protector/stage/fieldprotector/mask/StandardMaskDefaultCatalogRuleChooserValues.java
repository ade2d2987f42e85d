/*
 * Offers only the five catalog rules CREDIT_CARD, EMAIL, US_PHONE, US_SSN and US_ZIP_CODE, the
 * same categories for which StandardMaskConfig.getFinalFormat can resolve a format.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;
import com.evsarex.protector.stage.config.DefaultCatalogRule;

public class StandardMaskDefaultCatalogRuleChooserValues extends BaseEnumChooserValues<DefaultCatalogRule> {
  public StandardMaskDefaultCatalogRuleChooserValues() {
    super(
        DefaultCatalogRule.CREDIT_CARD,
        DefaultCatalogRule.EMAIL,
        DefaultCatalogRule.US_PHONE,
        DefaultCatalogRule.US_SSN,
        DefaultCatalogRule.US_ZIP_CODE
    );
  }
}

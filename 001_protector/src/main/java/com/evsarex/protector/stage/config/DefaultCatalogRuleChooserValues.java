/*
 * Supplies the DefaultCatalogRule constants as choices for the multi-value rule pickers in the
 * configs.
 */
package com.evsarex.protector.stage.config;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class DefaultCatalogRuleChooserValues extends BaseEnumChooserValues<DefaultCatalogRule> {

    public DefaultCatalogRuleChooserValues() {
        super(DefaultCatalogRule.class);
    }
}

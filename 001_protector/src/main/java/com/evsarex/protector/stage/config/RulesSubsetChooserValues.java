/*
 * Supplies the RulesSubset constants as choices for the mode picker.
 */
package com.evsarex.protector.stage.config;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class RulesSubsetChooserValues extends BaseEnumChooserValues<RulesSubset> {

    public RulesSubsetChooserValues() {
        super(RulesSubset.class);
    }
}

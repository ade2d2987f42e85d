/*
 * The two modes a config offers: every catalog rule, or only those selected manually.
 */
package com.evsarex.protector.stage.config;

import com.evsarex.pipeline.api.Label;

public enum RulesSubset implements Label {
    ALL("Use all available classification rules"),
    SOME("Select classification rules manually");

    public String label;

    RulesSubset(String label) {
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }
}

/*
 * Resolves the same ALL-or-SOME choice into rule ids as AllOrSelectedCatalogRulesConfig, with
 * identical lookup logic. It differs only in defaulting rulesSubset to SOME, so a fresh
 * configuration yields no rules until the user picks some or switches to ALL.
 */
package com.evsarex.protector.stage.config;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.MultiValueChooserModel;
import com.evsarex.pipeline.api.ValueChooserModel;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class SelectedOrAllCatalogRulesConfig implements CatalogRulesConfig {

    /**
     * Default SOME combined with the empty default list below means the initial result is an empty
     * set.
     */
    @ConfigDef(
            required = true,
            type = ConfigDef.Type.MODEL,
            group = "#0",
            defaultValue = "SOME",
            label = "Rules Subset",
            description = "Which classification rules to respect during execution.",
            displayPosition = 10
    )
    @ValueChooserModel(RulesSubsetChooserValues.class)
    public RulesSubset rulesSubset;

    @ConfigDef(
            required = true,
            type = ConfigDef.Type.MODEL, group = "#0",
            defaultValue = "[]", label = "Catalog Rules",
            description = "Patterns to use for evaluating fields.",
            dependsOn = "rulesSubset", triggeredByValue = "SOME",
            displayPosition = 20
    )
    @MultiValueChooserModel(DefaultCatalogRuleChooserValues.class)
    public List<DefaultCatalogRule> selectedCatalogRules;

    @Override
    public Set<String> getCatalogRulesIds() {
        // A null rulesSubset makes this switch throw NullPointerException before either branch
        // runs.
        switch (rulesSubset) {
            case ALL:
                return DefaultCatalogRule.ALL_IDS;
            case SOME:
                return selectedCatalogRules
                        .stream()
                        .map(DefaultCatalogRule::name)
                        .collect(Collectors.toSet());
            // Unreachable with only ALL and SOME, but required for the method to compile.
            default:
                throw new IllegalStateException("rulesSubset has an invalid value");
        }
    }
}

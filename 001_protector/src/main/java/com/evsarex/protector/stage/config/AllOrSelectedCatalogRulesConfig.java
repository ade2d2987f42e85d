/*
 * Turns a user's choice between the whole rule catalog and a hand-picked list into the set of rule
 * ids the stage works with. The framework fills the two annotated public fields, and
 * getCatalogRulesIds reads rulesSubset first, consulting selectedCatalogRules only when it is
 * SOME.
 */
package com.evsarex.protector.stage.config;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.MultiValueChooserModel;
import com.evsarex.pipeline.api.ValueChooserModel;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Allows the user to select to use either all catalog rules or a selected subset of them.
 */
public class AllOrSelectedCatalogRulesConfig implements CatalogRulesConfig {

    /**
     * Defaults to ALL, so an untouched configuration yields every catalog rule id.
     */
    @ConfigDef(
            required = true,
            type = ConfigDef.Type.MODEL,
            group = "#0",
            defaultValue = "ALL",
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
        switch (rulesSubset) {
            case ALL:
                return DefaultCatalogRule.ALL_IDS;
            case SOME:
                // Under SOME, ids are the enum constant names; duplicates collapse in the set and
                // an empty list gives an empty set. Under ALL this list is never read.
                return selectedCatalogRules
                        .stream()
                        .map(DefaultCatalogRule::name)
                        .collect(Collectors.toSet());
            // Unreachable with the two current constants, but needed for the method to compile,
            // because Java does not treat a switch statement as exhaustive.
            default:
                throw new IllegalStateException("rulesSubset has an invalid value");
        }
    }
}

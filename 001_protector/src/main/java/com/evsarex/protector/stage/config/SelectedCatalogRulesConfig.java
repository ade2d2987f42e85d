/*
 * Produces rule ids from a plain list of chosen rules, with no option to take the whole catalog.
 * The framework fills selectedCatalogRules, which defaults to an empty list.
 */
package com.evsarex.protector.stage.config;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.MultiValueChooserModel;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Allows selecting catalog rules without extra options.
 */
public class SelectedCatalogRulesConfig implements CatalogRulesConfig {

    @ConfigDef(
            required = true,
            type = ConfigDef.Type.MODEL,
            group = "#0",
            defaultValue = "[]",
            label = "Catalog Rules",
            description = "Patterns to use for evaluating fields.",
            displayPosition = 20
    )
    @MultiValueChooserModel(DefaultCatalogRuleChooserValues.class)
    public List<DefaultCatalogRule> selectedCatalogRules;

    @Override
    public Set<String> getCatalogRulesIds() {
        // Maps each chosen constant to its name; repeated picks collapse, an empty list gives an
        // empty set, and a null list throws NullPointerException.
        return selectedCatalogRules
                .stream()
                .map(DefaultCatalogRule::name)
                .collect(Collectors.toSet());
    }

}

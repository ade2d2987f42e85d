/*
 * Collects the user's multi-select of built-in catalog rules for the mask stage. It reports them
 * as a set of rule ids, one for each chosen enum constant's name.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.MultiValueChooserModel;
import com.evsarex.protector.stage.config.CatalogRulesConfig;
import com.evsarex.protector.stage.config.DefaultCatalogRule;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class StandardMaskSelectedCatalogRulesConfig implements CatalogRulesConfig {
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      group = "#0",
      defaultValue = "[]",
      label = "Catalog Rules",
      description = "Patterns to use for evaluating fields.",
      displayPosition = 20
  )
  @MultiValueChooserModel(StandardMaskDefaultCatalogRuleChooserValues.class)
  public List<DefaultCatalogRule> selectedCatalogRules;

  @Override
  public Set<String> getCatalogRulesIds() {
    // Duplicate picks collapse into one id in the set. The default empty list yields an empty set.
    return selectedCatalogRules.stream().map(Enum::name).collect(Collectors.toSet());
  }
}

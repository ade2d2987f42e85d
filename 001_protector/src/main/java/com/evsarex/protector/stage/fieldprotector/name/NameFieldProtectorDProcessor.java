/*
 * Publishes the name protector as a configurable processor stage. Its rule selection and name
 * settings are config beans, and createProcessor builds a NameFieldProtector from them and wraps
 * it in a FieldProtectorProcessor together with the selection config.
 */
package com.evsarex.protector.stage.fieldprotector.name;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Processor;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.base.configurablestage.DProcessor;
import com.evsarex.protector.stage.config.SelectedCatalogRulesConfig;
import com.evsarex.protector.stage.fieldprotector.FieldProtectorProcessor;

@StageDef(
    version = 1,
    label = "Protector: Names",
    description = "Fuzz name fields",
    icon = "anonymizer.png",
    onlineHelpRefUrl = "index.html?contextID=task_hyn_wdt_hlb"
)
@ConfigGroups(NameGroups.class)
@GenerateResourceBundle
public class NameFieldProtectorDProcessor extends DProcessor {

  @ConfigDefBean
  public SelectedCatalogRulesConfig selectionConfig = new SelectedCatalogRulesConfig();

  @ConfigDefBean
  public NameConfig nameConfig = new NameConfig();

  @Override
  public Processor createProcessor() {
    NameFieldProtector fp = new NameFieldProtector();
    // Replaces the protector's own config with the stage's bean so the transformation the user
    // chose is the one protect reads.
    fp.config = this.nameConfig;

    return new FieldProtectorProcessor(fp, this.selectionConfig);
  }
}

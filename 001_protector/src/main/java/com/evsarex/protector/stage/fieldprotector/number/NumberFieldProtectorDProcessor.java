/*
 * Publishes the number protector as a configurable processor stage. Its rule selection and number
 * settings are config beans, and createProcessor builds a NumberFieldProtector from them and wraps
 * it in a FieldProtectorProcessor together with the selection config.
 */
package com.evsarex.protector.stage.fieldprotector.number;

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
    label = "Protector: Numbers",
    description = "Round numeric fields",
    icon = "anonymizer.png",
    onlineHelpRefUrl = "index.html?contextID=task_czq_mft_hlb"
)
@ConfigGroups(value = NumberGroups.class)
@GenerateResourceBundle
public class NumberFieldProtectorDProcessor extends DProcessor {

  @ConfigDefBean
  public SelectedCatalogRulesConfig selectionConfig = new SelectedCatalogRulesConfig();

  @ConfigDefBean
  public NumberConfig numberConfig = new NumberConfig();

  @Override
  public Processor createProcessor() {
    NumberFieldProtector fp = new NumberFieldProtector();
    // Replaces the protector's own config with the stage's bean so protect sees the rounding
    // method, threshold and range size the user set.
    fp.config = this.numberConfig;

    return new FieldProtectorProcessor(fp, this.selectionConfig);
  }
}

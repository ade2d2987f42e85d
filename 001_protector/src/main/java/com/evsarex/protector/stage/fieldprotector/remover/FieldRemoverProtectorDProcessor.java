/*
 * Stage definition for dropping fields. It holds the rule-selection configuration. When a
 * processor is requested, it pairs a fresh FieldRemoverProtector with that selection inside a
 * FieldProtectorProcessor.
 */
package com.evsarex.protector.stage.fieldprotector.remover;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Processor;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.base.configurablestage.DProcessor;
import com.evsarex.protector.stage.config.SelectedOrAllCatalogRulesConfig;
import com.evsarex.protector.stage.fieldprotector.FieldProtectorProcessor;

@StageDef(
    version = 1,
    label = "Protector: Drop",
    description = "Drop fields",
    icon = "anonymizer.png",
    onlineHelpRefUrl = "index.html?contextID=task_rkp_bdt_hlb"
)
@ConfigGroups(FieldRemoverGroups.class)
@GenerateResourceBundle
public class FieldRemoverProtectorDProcessor extends DProcessor {

  /**
   * Chooses which catalog rules pick fields; unlike the replace and scramble stages, it uses the
   * selected-or-all variant.
   */
  @ConfigDefBean
  public SelectedOrAllCatalogRulesConfig selectionConfig = new SelectedOrAllCatalogRulesConfig();

  @Override
  public Processor createProcessor() {
    // Nothing is assigned to the protector because dropping has no settings of its own.
    FieldRemoverProtector fp = new FieldRemoverProtector();
    return new FieldProtectorProcessor(
        fp, selectionConfig
    );
  }
}

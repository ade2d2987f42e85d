/*
 * Stage definition for scrambling sensitive fields. It holds the rule selection and the scrambler
 * settings. On createProcessor, it wires a new ScramblerFieldProtector into a
 * FieldProtectorProcessor.
 */
package com.evsarex.protector.stage.fieldprotector.scrambler;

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
    label = "Protector: Scramble",
    description = "Scramble sensitive fields",
    icon = "anonymizer.png",
    onlineHelpRefUrl = "index.html?contextID=task_znq_5ft_hlb"
)
@ConfigGroups(ScramblerGroups.class)
@GenerateResourceBundle
@SuppressWarnings("unused")
public class ScramblerFieldProtectorDProcessor extends DProcessor {

  @ConfigDefBean
  public SelectedCatalogRulesConfig selectionConfig = new SelectedCatalogRulesConfig();

  /**
   * The user-edited bounds and sign option; they reach the protector only through the assignment
   * in createProcessor.
   */
  @ConfigDefBean
  public ScramblerConfig scramblerConfig = new ScramblerConfig();

  /**
   * {@inheritDoc}
   */
  @Override
  public Processor createProcessor() {
    ScramblerFieldProtector fp = new ScramblerFieldProtector();
    // Replaces the protector's own default config, which would otherwise scramble with bounds 0
    // and 10 regardless of user input.
    fp.config = scramblerConfig;
    return new FieldProtectorProcessor(
        fp, selectionConfig
    );
  }
}

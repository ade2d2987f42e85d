/*
 * Stage definition for replacing sensitive fields: it collects the rule selection and the
 * replacement settings and builds the processor that applies them.
 */
package com.evsarex.protector.stage.fieldprotector.replace;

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
    label = "Protector: Replace",
    description = "Replaces sensitive fields",
    icon = "anonymizer.png",
    onlineHelpRefUrl = "index.html?contextID=task_ubf_rft_hlb"
)
@ConfigGroups(ReplaceGroups.class)
@GenerateResourceBundle
public class ReplaceFieldProtectorDProcessor extends DProcessor {

  @ConfigDefBean
  public SelectedCatalogRulesConfig selectionConfig = new SelectedCatalogRulesConfig();

  /**
   * Edited by the user at this level and handed to the protector in createProcessor.
   */
  @ConfigDefBean
  public ReplaceConfig replaceConfig = new ReplaceConfig();

  /**
   * {@inheritDoc}
   */
  @Override
  public Processor createProcessor() {
    ReplaceFieldProtector fp = new ReplaceFieldProtector();
    // Without this assignment the protector would keep its own default ReplaceConfig, whose type
    // and value are null, instead of the user's settings.
    fp.config = replaceConfig;
    return new FieldProtectorProcessor(
        fp, selectionConfig
    );
  }
}

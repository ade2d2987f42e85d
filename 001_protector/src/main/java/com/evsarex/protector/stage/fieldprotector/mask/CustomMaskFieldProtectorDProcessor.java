/*
 * Registers the custom-mask processor stage, which exposes a rule-selection config and the custom
 * mask settings. It builds a FieldProtectorProcessor around a CustomMaskFieldProtector configured
 * with them.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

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
    label = "Protector: Custom Masks",
    description = "Apply custom masks to fields",
    icon = "anonymizer.png",
    onlineHelpRefUrl = "index.html?contextID=task_pvl_lct_hlb"
)
@ConfigGroups(CustomMaskGroups.class)
@GenerateResourceBundle
public class CustomMaskFieldProtectorDProcessor extends DProcessor {

  @ConfigDefBean
  public SelectedOrAllCatalogRulesConfig selectionConfig = new SelectedOrAllCatalogRulesConfig();

  @ConfigDefBean
  public CustomMaskConfig customMaskConfig = new CustomMaskConfig();

  @Override
  public Processor createProcessor() {
    // The protector's own default config is replaced by this stage's configured bean, so
    // initProtector reads the masks the user set here; the selection config goes to the wrapping
    // processor.
    CustomMaskFieldProtector fp = new CustomMaskFieldProtector();
    fp.config = customMaskConfig;
    return new FieldProtectorProcessor(fp, selectionConfig);
  }
}

/*
 * Registers the standard-mask processor stage, which pairs a catalog rule selection with the
 * per-category formats and wraps a StandardMaskFieldProtector in a FieldProtectorProcessor.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Processor;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.base.configurablestage.DProcessor;
import com.evsarex.protector.stage.fieldprotector.FieldProtectorProcessor;

@StageDef(
    version = 1,
    label = "Protector: Masks",
    description = "Apply masks to some standard fields (CREDIT_CARD, EMAIL, US_PHONE, US_SSN, US_ZIP_CODE)",
    icon = "anonymizer.png",
    onlineHelpRefUrl = "index.html?contextID=task_sqc_5dt_hlb"
)
@ConfigGroups(StandardMaskGroups.class)
@GenerateResourceBundle
public class StandardMaskFieldProtectorDProcessor extends DProcessor {

  @ConfigDefBean
  public StandardMaskSelectedCatalogRulesConfig selectionConfig = new StandardMaskSelectedCatalogRulesConfig();

  @ConfigDefBean
  public StandardMaskConfig standardMaskConfig = new StandardMaskConfig();

  @Override
  public Processor createProcessor() {
    // The stage's configured bean replaces the protector's default config, so protect reads the
    // formats the user set here; the selection config goes to the wrapping processor.
    StandardMaskFieldProtector fp = new StandardMaskFieldProtector();
    fp.config = standardMaskConfig;
    return new FieldProtectorProcessor(fp, selectionConfig);
  }
}

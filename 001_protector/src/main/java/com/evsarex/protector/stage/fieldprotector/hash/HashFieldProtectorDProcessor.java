/*
 * Publishes the hash protector as a visible processor stage, with the catalog rule selection and
 * the hash settings as separate config beans. createProcessor passes the hash settings into a new
 * HashFieldProtector and wraps it with the selection in a FieldProtectorProcessor.
 */
package com.evsarex.protector.stage.fieldprotector.hash;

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
    label = "Protector: Hash",
    description = "Hash fields",
    icon = "anonymizer.png",
    onlineHelpRefUrl = "index.html?contextID=task_fkg_ldt_hlb"
)
@ConfigGroups(HashGroups.class)
@GenerateResourceBundle
public class HashFieldProtectorDProcessor extends DProcessor{

  @ConfigDefBean
  public SelectedCatalogRulesConfig selectionConfig = new SelectedCatalogRulesConfig();

  @ConfigDefBean
  public HashConfig hashConfig;

  @Override
  protected Processor createProcessor() {
    HashFieldProtector fp = new HashFieldProtector();
    // Replaces the protector's own default config, so the digest options come from this stage's
    // settings.
    fp.config = hashConfig;
    return new FieldProtectorProcessor(fp, selectionConfig);
  }

}

/*
 * Exposes date rounding as a pipeline processor stage with two settings beans: which catalog rules
 * select the fields, and the rounding format. Each call to createProcessor builds a new
 * DateFieldProtector and gives it the configured DateConfig instance. It then wraps the protector,
 * together with the rule selection, in a FieldProtectorProcessor that applies it record by record.
 */
package com.evsarex.protector.stage.fieldprotector.date;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Processor;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.base.configurablestage.DProcessor;
import com.evsarex.protector.stage.config.SelectedCatalogRulesConfig;
import com.evsarex.protector.stage.fieldprotector.FieldProtectorProcessor;

@StageDef(
    version=1,
    label="Protector: Dates",
    description = "Fuzz date fields",
    icon="anonymizer.png",
    onlineHelpRefUrl = "index.html?contextID=task_yxv_5ct_hlb")
@ConfigGroups(value = DateGroups.class)
@GenerateResourceBundle
public class DateFieldProtectorDProcessor extends DProcessor {

  @ConfigDefBean
  public SelectedCatalogRulesConfig selectionConfig = new SelectedCatalogRulesConfig();

  @ConfigDefBean
  public DateConfig dateConfig = new DateConfig();

  @Override
  public Processor createProcessor() {
    DateFieldProtector fp = new DateFieldProtector();
    fp.config = dateConfig;
    return new FieldProtectorProcessor(fp, selectionConfig);
  }
}

/*
 * Exposes the expression protector as a visible pipeline processor. It keeps the catalog rule
 * selection and the expression settings as separate config beans. When the processor is built, it
 * hands the expression settings to a new ExpressionFieldProtector and wraps that together with the
 * selection in a FieldProtectorProcessor.
 */
package com.evsarex.protector.stage.fieldprotector.expression;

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
    label = "Protector: Expression",
    description = "Replace values with expressions",
    icon = "anonymizer.png",
    onlineHelpRefUrl = "index.html?contextID=task_u1l_fdt_hlb"
)
@ConfigGroups(ExpressionGroups.class)
@GenerateResourceBundle
public class ExpressionFieldProtectorDProcessor extends DProcessor {

  @ConfigDefBean
  public SelectedOrAllCatalogRulesConfig selectionConfig = new SelectedOrAllCatalogRulesConfig();

  @ConfigDefBean
  public ExpressionConfig expressionConfig = new ExpressionConfig();

  @Override
  public Processor createProcessor() {
    ExpressionFieldProtector fp = new ExpressionFieldProtector();
    // Overwrites the protector's own default config, so the expression entered on this stage is
    // the one evaluated.
    fp.config = expressionConfig;
    return new FieldProtectorProcessor(fp, selectionConfig);
  }

}

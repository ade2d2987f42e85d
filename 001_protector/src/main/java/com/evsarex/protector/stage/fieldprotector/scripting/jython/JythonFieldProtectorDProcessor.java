/*
 * Defines the pipeline stage that protects sensitive fields with a Jython script, gathering the
 * rule selection, the Jython settings and script parameters. createProcessor builds a Jython field
 * protector from these settings and wraps it in a field protector processor together with the rule
 * selection.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.jython;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Processor;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.base.configurablestage.DProcessor;
import com.evsarex.protector.stage.config.SelectedOrAllCatalogRulesConfig;
import com.evsarex.protector.stage.fieldprotector.FieldProtectorProcessor;

import java.util.Map;

@StageDef(
    version = 1,
    label = "Protector: Jython",
    description = "Protect sensitive fields with a Jython script",
    icon = "anonymizer.png",
    onlineHelpRefUrl ="index.html?contextID=task_k3p_qdt_hlb"
)
@ConfigGroups(JythonGroups.class)
@GenerateResourceBundle
public class JythonFieldProtectorDProcessor extends DProcessor {


  @ConfigDefBean
  public SelectedOrAllCatalogRulesConfig selectionConfig = new SelectedOrAllCatalogRulesConfig();

  @ConfigDefBean
  public JythonConfig jythonConfig = new JythonConfig();

  /**
   * Defaults to an empty map and is passed to the protector's constructor so the script can read
   * the entries.
   */
  @ConfigDef(
      required = false,
      defaultValue = "{}",
      type = ConfigDef.Type.MAP,
      label = "Parameters in Script",
      description = "Parameters and values for use in script.\nAccess in user script as sdc.userParams.",
      displayPosition = 80,
      group = "ADVANCED"
  )
  public Map<String, String> userParams;

  @Override
  public Processor createProcessor() {
    JythonFieldProtector fp = new JythonFieldProtector(userParams);
    // Assigns the stage's Jython settings to the protector's config field before the processor is
    // returned, replacing whatever value that field held.
    fp.config = jythonConfig;
    return new FieldProtectorProcessor(fp, selectionConfig);
  }
}

/*
 * Configurable stage definition for the Groovy protector. It holds the catalog-rule selection, the
 * Groovy script settings and user parameters, and createProcessor wraps a GroovyFieldProtector
 * built from them in a FieldProtectorProcessor that applies the rule selection.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.groovy;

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
  label = "Protector: Groovy",
  description = "Protect sensitive fields with a Groovy script",
  icon = "anonymizer.png",
  onlineHelpRefUrl = "index.html?contextID=task_ynk_3dt_hlb"
)
@ConfigGroups(GroovyGroups.class)
@GenerateResourceBundle
public class GroovyFieldProtectorDProcessor extends DProcessor {

  @ConfigDefBean
  public SelectedOrAllCatalogRulesConfig selectionConfig;
  @ConfigDefBean
  public GroovyConfig groovyConfig;

  @ConfigDef(
    required = false,
    type = ConfigDef.Type.MAP,
    defaultValue = "{}",
    label = "Parameters in Script",
    description = "Parameters and values for use in script.\nAccess in user script as sdc.userParams.",
    displayPosition = 80,
    group = "ADVANCED"
  )
  public Map<String, String> userParams;

  /**
   * Both beans get defaults so the configuration framework and createProcessor never meet null
   * beans.
   */
  public GroovyFieldProtectorDProcessor() {
    this.selectionConfig = new SelectedOrAllCatalogRulesConfig();
    this.groovyConfig = new GroovyConfig();
  }

  @Override
  public Processor createProcessor() {
    // userParams is final in the protector, so it has to be supplied through the constructor.
    GroovyFieldProtector fp = new GroovyFieldProtector(userParams);
    // Replaces the default config that the protector's initializer created with the one configured
    // on this stage.
    fp.config = groovyConfig;
    return new FieldProtectorProcessor(fp, selectionConfig);
  }
}

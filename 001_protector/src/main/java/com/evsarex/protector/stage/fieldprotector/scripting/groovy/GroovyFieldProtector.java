/*
 * Hidden field-level stage that protects each field by running a Groovy script. initProtector
 * builds a GenericScriptingProcessor from the config and user parameters and returns its config
 * issues; protect forwards each field to that processor; destroy runs the destroy script before
 * the superclass teardown. The supported field types come from the names in
 * GroovySupportedFieldTypes.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.groovy;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;
import com.evsarex.protector.stage.fieldprotector.scripting.GenericScriptingProcessor;
import com.evsarex.protector.stage.fieldprotector.scripting.ScriptObjectFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@StageDef(
    version = 1,
    label = "Groovy Script Runner",
    onlineHelpRefUrl ="index.html?contextID=concept_pfw_kbg_5fb"
)
@ConfigGroups(GroovyFieldGroups.class)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(preconditions = true, onErrorRecord = true)
public class GroovyFieldProtector extends FieldProtector {
  private static final Logger LOG = LoggerFactory.getLogger(GroovyFieldProtector.class);

  private GenericScriptingProcessor scriptingProcessor;
  @ConfigDefBean
  public GroovyConfig config;
  private final Map<String, String> userParams;

  {
    // Gives config a default so it is never null, even when no outer stage assigns one.
    config = new GroovyConfig();
  }

  private final Set<Field.Type> supportedTypes = new HashSet<>();

  public GroovyFieldProtector() {
    this(Collections.<String, String>emptyMap());
  }

  public GroovyFieldProtector(Map<String, String> userParams) {
    // Each name must match a Field.Type constant exactly, because valueOf throws
    // IllegalArgumentException for any other string.
    for (String typeName : new GroovySupportedFieldTypes().getValues()) {
      supportedTypes.add(Field.Type.valueOf(typeName));
    }
    this.userParams = userParams;
  }

  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }

  static final String GROOVY_ENGINE = "groovy-sdc";
  static final String GROOVY_INDY_ENGINE = "groovy-sdc-indy";

  /**
   * Adds nothing to the base factory; it only binds the base behaviour to this stage's context.
   */
  private static class GroovyScriptObjectFactory extends ScriptObjectFactory {
    public GroovyScriptObjectFactory(Stage.Context context) {
      super(context);
    }
  }

  @Override
  protected void protect(FieldOperator fieldOperator) throws StageException {
    scriptingProcessor.protect(fieldOperator);
  }

  @Override
  protected List<Stage.ConfigIssue> initProtector() {
     scriptingProcessor = new GenericScriptingProcessor(
      LOG,
      config.invokeDynamic ? GROOVY_INDY_ENGINE : GROOVY_ENGINE,
      GroovyGroups.GROOVY.name(), config.script, config.initScript, config.destroyScript,
      getContext(),
      new GroovyScriptObjectFactory(getContext()),
            userParams
    );
    return scriptingProcessor.init();
  }

  @Override
  public void destroy() {
    // The destroy script runs first, so it still sees the shared state before the superclass
    // teardown.
    scriptingProcessor.destroy();
    super.destroy();
  }


}

/*
 * Runs a user's Jython script on each protected field. initProtector builds a
 * GenericScriptingProcessor from the three configured scripts, the stage context, a plain
 * ScriptObjectFactory and the user parameters, and returns that processor's init issues. protect
 * hands each field operator to the processor, and destroy shuts the processor down before the base
 * class. Both protect and destroy use the processor that initProtector creates, so initProtector
 * must run first.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.jython;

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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@StageDef(
    version = 1,
    label = "Jython Script Runner"
)
@ConfigGroups(JythonFieldGroups.class)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(preconditions = true, onErrorRecord = true)
public class JythonFieldProtector extends FieldProtector {
  /**
   * The scripting processor is given this logger.
   */
  private static final Logger LOG = LoggerFactory.getLogger(JythonFieldProtector.class);
  private GenericScriptingProcessor scriptingProcessor;

  public static final String JYTHON_ENGINE = "jython";

  @ConfigDefBean
  public JythonConfig config = new JythonConfig();

  /**
   * Handed to the processor along with the scripts; the no-argument constructor supplies an
   * immutable empty map.
   */
  private final Map<String, String> userParams;

  public JythonFieldProtector() {
    this(Collections.<String, String>emptyMap());
  }

  public JythonFieldProtector(Map<String, String> userParams) {
    this.userParams = userParams;
  }

  /**
   * Empty: Jython hands its values to Java as plain Java objects, so the script takes every type.
   */
  @Override
  public Set<Field.Type> supportedTypes() {
    return Collections.emptySet();
  }

  @Override
  protected void protect(FieldOperator fieldOperator) throws StageException {
    scriptingProcessor.protect(fieldOperator);
  }

  @Override
  protected List<Stage.ConfigIssue> initProtector() {
    // Created from the config as it stands when init runs, with the JYTHON group name and a plain
    // ScriptObjectFactory, since Jython values need no extra conversion.
    scriptingProcessor = new GenericScriptingProcessor(
        LOG,
        JYTHON_ENGINE,
        JythonGroups.JYTHON.name(),
        config.script,
        config.initScript,
        config.destroyScript,
        getContext(),
        new ScriptObjectFactory(getContext()),
        userParams
    );

    // Returns the processor's issues unchanged as the protector's own.
    return scriptingProcessor.init();
  }

  @Override
  public void destroy() {
    // The processor is shut down before the base class's destroy runs.
    scriptingProcessor.destroy();
    super.destroy();
  }

}

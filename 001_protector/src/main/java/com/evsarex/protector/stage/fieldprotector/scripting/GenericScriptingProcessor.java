/*
 * Runs a user script once per field through a JSR-223 script engine to produce protected values.
 * init looks the engine up by name with this class's class loader, compiles the main script and
 * evaluates the init script, collecting every problem as a config issue. protect then evaluates
 * the compiled script with fresh bindings that expose one object named "sdc", carrying the shared
 * state, user parameters, a snapshot of the current field and callbacks that write results back
 * through the FieldOperator. destroy evaluates the destroy script with the same state, so whatever
 * init stores there is visible to every field run and to destroy. compiledScript is set only by a
 * successful compile in init, so protect depends on init having compiled the script.
 */
package com.evsarex.protector.stage.fieldprotector.scripting;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.Processor;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.script.SimpleBindings;

import org.slf4j.Logger;

public class GenericScriptingProcessor {

  private final Logger log;
  private final String scriptingEngineName;
  private final String scriptConfigGroup;
  private final String script;
  private final String initScript;
  private final String destroyScript;
  private final Processor.Context context;
  /**
   * Created once in init and passed into every binding object, so init, each field run and destroy
   * all see the same map.
   */
  private Object state;
  private CompiledScript compiledScript;
  private ScriptObjectFactory scriptObjectFactory;
  private Map<String, String> userParams;

  /**
   * Stays null until init finds an engine, which is why destroy checks it before evaluating.
   */
  protected ScriptEngine engine;

  public GenericScriptingProcessor(
    Logger log,
    String scriptingEngineName,
    String scriptConfigGroup,
    String script,
    String initScript,
    String destroyScript,
    Processor.Context context,
    ScriptObjectFactory scriptObjectFactory,
    Map<String, String> userParams
  ) {
    this.log = log;
    this.scriptingEngineName = scriptingEngineName;
    this.scriptConfigGroup = scriptConfigGroup;
    this.script = script;
    this.initScript = initScript;
    this.destroyScript = destroyScript;
    this.context = context;
    this.scriptObjectFactory = scriptObjectFactory;
    this.userParams = userParams;
  }

  public List<Stage.ConfigIssue> init() {
    return init(new ArrayList<Stage.ConfigIssue>());
  }

  /**
   * Appends to the caller's list and returns that same list, so issues from several sources can be
   * gathered in one place.
   */
  public List<Stage.ConfigIssue> init(List<Stage.ConfigIssue> issues) {
    state = scriptObjectFactory.createMap(false);
    try {
      // Script engine creation. The JDK has no javascript engine since Java 15: Nashorn comes from
      // the stage's class path, as the other engines do.
      engine = new ScriptEngineManager(getClass().getClassLoader()).getEngineByName(scriptingEngineName);
      // Return early (here and when creation throws) because compiling and evaluating both need an engine.
      if (engine == null) {
        issues.add(context.createConfigIssue(null, null, Errors.SCRIPTING_00, scriptingEngineName));
        return issues;
      }
    } catch (Exception ex) {
      issues.add(context.createConfigIssue(null, null, Errors.SCRIPTING_01, scriptingEngineName, ex.toString(), ex));
      return issues;
    }

    // Script compilation.
    if (script.trim().isEmpty()) {
      issues.add(context.createConfigIssue(scriptConfigGroup, "script", Errors.SCRIPTING_02));
    } else {
      try {
        // Compiled once here so that each protect call only evaluates the compiled form and does
        // not parse the source again.
        compiledScript = ((Compilable)engine).compile(script);
      } catch (ScriptException e) {
        issues.add(context.createConfigIssue(scriptConfigGroup, "script", Errors.SCRIPTING_03, e.toString()));
        log.error(Errors.SCRIPTING_03.getMessage(), e.toString(), e);
      }
    }

    // Runs even if compilation failed, so one init pass reports script and init-script problems
    // together.
    try {
      // Init evaluation.
      engine.eval(initScript, createInitDestroyBindings());
    } catch (ScriptException e) {
      issues.add(context.createConfigIssue(scriptConfigGroup, "initScript", Errors.SCRIPTING_08, e.toString(), e));
    }
    return issues;
  }

  /**
   * Failures in the destroy script are only logged, not thrown, so shutdown always continues past
   * this call.
   */
  public void destroy() {
    // Destroy evaluation.
    try {
      if(engine != null) {
        engine.eval(destroyScript, createInitDestroyBindings());
      }
    } catch (ScriptException e) {
      log.error(Errors.SCRIPTING_09.getMessage(), e.toString(), e);
    }
  }

  public void protect(final FieldOperator fieldOperator) throws StageException {
    // Each callback the script calls acts on the FieldOperator for the field in hand: updateField
    // turns the script value back into a Field, copies the snapshot's attributes onto it and
    // replaces the original.
    runScript(fieldOperator, new ScriptingProtectorFieldOperator() {
      @Override
      public void updateField(ScriptField scriptField) {
        Field field = scriptObjectFactory.scriptObjectToField(scriptField.value);
        field.setAttributes(scriptField.attributes);
        fieldOperator.replace(field);
      }

      @Override
      public void dropField() {
        fieldOperator.drop();
      }

      @Override
      public void updateRecordAttributes(Map<String, String> attributes) {
        scriptObjectFactory.updateRecordHeader(attributes, fieldOperator.getRecord());
      }

      @Override
      public void dropRecordAttributes() {
        // Passing an empty map to the same header update used for attribute changes is how record
        // attributes are cleared.
        scriptObjectFactory.updateRecordHeader(Collections.<String, String>emptyMap(), fieldOperator.getRecord());
      }
    });
  }

  private void runScript(
    final FieldOperator fieldOperator,
    ScriptingProtectorFieldOperator out
  ) throws StageException {
    try {
      runScript(createProcessBindings(fieldOperator, out));
    } catch (ScriptException ex) {
      // Script failures during a field run become a StageException with SCRIPTING_04, so the
      // caller handles them as stage errors.
      throw new StageException(Errors.SCRIPTING_04, ex.toString(), ex);
    }
  }

  private SimpleBindings createProcessBindings(
    FieldOperator fieldOperator,
    ScriptingProtectorFieldOperator out
  ) {
    ScriptingProtectorProcessBindings bindMe = new ScriptingProtectorProcessBindings(
            scriptObjectFactory, context, userParams, log, state, scriptObjectFactory.createScriptField(fieldOperator),
            out
    );
    SimpleBindings bindings = new SimpleBindings();
    // Scripts reach everything through this one name, for example sdc.userParams or sdc.state.
    bindings.put("sdc", bindMe);
    return bindings;
  }

  private SimpleBindings createInitDestroyBindings() {
    ScriptingProtectorInitDestroyBindings bindMe = new ScriptingProtectorInitDestroyBindings(scriptObjectFactory, context, userParams, log, state);
    SimpleBindings bindings = new SimpleBindings();
    bindings.put("sdc", bindMe);
    return bindings;
  }

  private void runScript(SimpleBindings bindings) throws ScriptException {
    compiledScript.eval(bindings);
  }

}

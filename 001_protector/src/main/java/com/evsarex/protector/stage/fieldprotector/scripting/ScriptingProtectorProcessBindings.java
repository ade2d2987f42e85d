/*
 * Builds the "sdc" object for a per-field run. It extends the init/destroy bindings (factory,
 * context, user params, log and shared state) with the current field snapshot and the callback
 * object through which the script writes results back.
 */
package com.evsarex.protector.stage.fieldprotector.scripting;

import com.evsarex.pipeline.api.Processor;

import java.util.Map;

import org.slf4j.Logger;

public class ScriptingProtectorProcessBindings extends ScriptingProtectorInitDestroyBindings {

  public final ScriptingProtectorFieldOperator fieldOperator;
  public final ScriptField field;

  public ScriptingProtectorProcessBindings(
    ScriptObjectFactory scriptObjectFactory,
    Processor.Context context,
    Map<String, String> userParams,
    Logger log,
    Object state,
    ScriptField field,
    ScriptingProtectorFieldOperator fieldOperator)
  {
    super(scriptObjectFactory, context, userParams, log, state);
    this.field = field;
    this.fieldOperator = fieldOperator;
  }

}

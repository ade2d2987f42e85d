package com.evsarex.protector.stage.fieldprotector.scripting;

import com.evsarex.pipeline.api.Processor;

import java.util.Map;

import org.slf4j.Logger;

/**
 * What the init and destroy scripts see as sdc: the user's parameters (sdc.userParams), the
 * stage's logger (sdc.log) and the state map shared by the init, per-field and destroy scripts
 * (sdc.state). Public fields, so the script can read them.
 */
public class ScriptingProtectorInitDestroyBindings {

  public final Map<String, String> userParams;
  public final Logger log;
  public final Object state;

  public ScriptingProtectorInitDestroyBindings(
    ScriptObjectFactory scriptObjectFactory,
    Processor.Context context,
    Map<String, String> userParams,
    Logger log,
    Object state
  ) {
    this.userParams = userParams;
    this.log = log;
    this.state = state;
  }

}

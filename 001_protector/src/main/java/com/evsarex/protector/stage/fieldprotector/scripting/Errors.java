package com.evsarex.protector.stage.fieldprotector.scripting;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.GenerateResourceBundle;

/**
 * Error codes of the script protectors. Each {} is filled, in order, by the arguments passed with
 * the error; a trailing exception argument is the cause and fills no {}.
 */
@GenerateResourceBundle
public enum Errors implements ErrorCode {
  SCRIPTING_00("Scripting engine '{}' not found"),
  SCRIPTING_01("Could not load scripting engine '{}': {}"),
  SCRIPTING_02("Script cannot be empty"),
  SCRIPTING_03("Script failed to compile: '{}'"),
  SCRIPTING_04("Script failed on the field: '{}'"),
  SCRIPTING_08("Init script failed: '{}'"),
  SCRIPTING_09("Destroy script failed: '{}'"),
  ;

  private final String msg;

  Errors(String msg) {
    this.msg = msg;
  }

  @Override
  public String getCode() {
    return name();
  }

  @Override
  public String getMessage() {
    return msg;
  }

}

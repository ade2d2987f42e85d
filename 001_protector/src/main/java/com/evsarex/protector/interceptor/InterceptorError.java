/*
 * Error codes for the protector interceptor. Each constant carries a message template whose "{}"
 * placeholders are filled, in order, by the arguments passed to the config issue or StageException
 * that uses it.
 */
package com.evsarex.protector.interceptor;

import com.evsarex.pipeline.api.ErrorCode;

public enum InterceptorError implements ErrorCode{

  PROTECTOR_0001("Can't initialize interceptor: {}"),
  PROTECTOR_0002("Error while discovering data: {}"),
  PROTECTOR_0003("Error while protecting data: {}"),
  PROTECTOR_0004("Missing catalog id: {}"),
  PROTECTOR_0005("Missing policy id: {}"),
  PROTECTOR_0006("Invalid score: {} (expecting number 0.0 - 1.0)"),
  PROTECTOR_0007("Protecting field have failed."),
  PROTECTOR_0008("Protecting field '{}' with value '{}' have failed: {}");

  private String message;

  InterceptorError(String message) {
    this.message = message;
  }

  /**
   * The code is the constant's own name, e.g. "PROTECTOR_0006".
   */
  @Override
  public String getCode() {
    return name();
  }

  @Override
  public String getMessage() {
    return message;
  }
}

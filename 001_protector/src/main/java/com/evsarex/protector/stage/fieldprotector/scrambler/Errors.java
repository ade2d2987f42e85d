/*
 * Holds one error code, for an input data type the scrambler cannot handle; the {} placeholder
 * takes the type, and getCode returns the constant's name.
 */
package com.evsarex.protector.stage.fieldprotector.scrambler;

import com.evsarex.pipeline.api.ErrorCode;

public enum Errors implements ErrorCode {
  SCRAMBLER_001("Not supported input data type: {}");

  private final String msg;

  Errors(String msg) {
    this.msg = msg;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getMessage() {
    return msg;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getCode() {
    return name();
  }

}

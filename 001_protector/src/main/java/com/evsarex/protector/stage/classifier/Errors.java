/*
 * Error codes for the classifier stage. Each constant carries a message template whose {}
 * placeholders are filled by the caller, and its code is the constant's own name.
 */
package com.evsarex.protector.stage.classifier;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.GenerateResourceBundle;

@GenerateResourceBundle
public enum Errors implements ErrorCode {

  CLASSIFIER_0100("Error classifying field with path '{}': {}"),
  CLASSIFIER_0200("Error creating classification engine: {}"),
  CLASSIFIER_0201("Error initializing classification engine: {}"),
  CLASSIFIER_0301("Invalid pattern syntax: {}"),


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

// Stand-in for the pipeline host: an EL expression that could not be evaluated.
package com.evsarex.pipeline.api.el;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.StageException;

public class ELEvalException extends StageException {

  private static final ErrorCode EL_EVAL_FAILED = new ErrorCode() {
    @Override
    public String getCode() {
      return "EL_00";
    }

    @Override
    public String getMessage() {
      return "Can't evaluate expression '{}' of config '{}': {}";
    }
  };

  /** cause, when not null, is the exception thrown inside the expression (e.g. by an EL function). */
  public ELEvalException(String expression, String configName, String reason, Throwable cause) {
    super(EL_EVAL_FAILED, cause == null ? new Object[]{expression, configName, reason}
        : new Object[]{expression, configName, reason, cause});
  }
}

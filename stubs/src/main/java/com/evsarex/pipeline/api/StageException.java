// Stand-in for the pipeline host: an error with a code; a trailing Throwable parameter is the cause.
package com.evsarex.pipeline.api;

import com.evsarex.pipeline.api.impl.Utils;

public class StageException extends Exception {
  private final ErrorCode errorCode;

  public StageException(ErrorCode errorCode, Object... params) {
    super(errorCode.getCode() + " - " + Utils.format(errorCode.getMessage(), params), cause(params));
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  private static Throwable cause(Object[] params) {
    return params.length > 0 && params[params.length - 1] instanceof Throwable
        ? (Throwable) params[params.length - 1] : null;
  }
}

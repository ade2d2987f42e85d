// Stand-in for the pipeline host: an error code with a message template whose {} take parameters.
package com.evsarex.pipeline.api;

public interface ErrorCode {
  String getCode();

  String getMessage();
}

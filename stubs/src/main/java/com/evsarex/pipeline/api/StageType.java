// Stand-in for the pipeline host: the kind of a stage.
package com.evsarex.pipeline.api;

public enum StageType {
  SOURCE,
  PROCESSOR,
  EXECUTOR,
  TARGET;

  public boolean isOneOf(StageType... types) {
    for (StageType type : types) {
      if (this == type) {
        return true;
      }
    }
    return false;
  }
}

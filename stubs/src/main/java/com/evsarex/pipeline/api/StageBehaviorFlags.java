// Stand-in for the pipeline host: what a stage is known to do to its records.
package com.evsarex.pipeline.api;

public enum StageBehaviorFlags {
  PURE_FUNCTION,
  PASSTHROUGH,
  USER_CODE_INJECTION
}

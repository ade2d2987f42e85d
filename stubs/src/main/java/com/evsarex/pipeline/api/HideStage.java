// Stand-in for the pipeline host: hides a stage from the stage library, e.g. one used only as a field processor.
package com.evsarex.pipeline.api;

public @interface HideStage {

  enum Type {
    FIELD_PROCESSOR
  }

  Type[] value();
}

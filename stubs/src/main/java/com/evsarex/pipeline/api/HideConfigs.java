// Stand-in for the pipeline host: hides the host's own configs of a stage.
package com.evsarex.pipeline.api;

public @interface HideConfigs {
  boolean preconditions() default false;

  boolean onErrorRecord() default false;
}

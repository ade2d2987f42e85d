// Stand-in for the pipeline host: marks a stage class for the host.
package com.evsarex.pipeline.api;

public @interface StageDef {
  int version();

  String label();

  String description() default "";

  String icon() default "";

  String onlineHelpRefUrl() default "";
}

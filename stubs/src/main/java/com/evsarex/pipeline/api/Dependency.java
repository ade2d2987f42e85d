// Stand-in for the pipeline host: a config shown only while another config has one of the given values.
package com.evsarex.pipeline.api;

public @interface Dependency {
  String configName();

  String[] triggeredByValues();
}

// Stand-in for the pipeline host: the enum naming a stage's config groups.
package com.evsarex.pipeline.api;

public @interface ConfigGroups {
  Class<? extends Label> value();
}

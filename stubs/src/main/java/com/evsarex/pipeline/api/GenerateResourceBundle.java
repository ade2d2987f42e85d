// Stand-in for the pipeline host: marks a stage whose labels go to a resource bundle.
package com.evsarex.pipeline.api;

public @interface GenerateResourceBundle {
}

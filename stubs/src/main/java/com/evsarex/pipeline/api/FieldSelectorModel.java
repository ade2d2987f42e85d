// Stand-in for the pipeline host: a config whose values are field paths.
package com.evsarex.pipeline.api;

public @interface FieldSelectorModel {
}

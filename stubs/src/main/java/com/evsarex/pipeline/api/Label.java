// Stand-in for the pipeline host: an enum constant with the label shown for it.
package com.evsarex.pipeline.api;

public interface Label {
  String getLabel();
}

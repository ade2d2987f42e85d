// Stand-in for the pipeline host: what happens to a record that a stage fails on.
package com.evsarex.pipeline.api;

public enum OnRecordError {
  DISCARD,
  TO_ERROR,
  STOP_PIPELINE
}

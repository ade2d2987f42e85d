// Stand-in for the pipeline host: a stage that works on fields handed to it one at a time.
package com.evsarex.pipeline.api;

public interface FieldProcessor extends Stage {
  void process(FieldBatch batch) throws StageException;
}

// Stand-in for the pipeline host: a stage that writes the records of each batch somewhere.
package com.evsarex.pipeline.api;

public interface Target extends Stage {
  void write(Batch batch) throws StageException;
}

// Stand-in for the pipeline host: fields handed to a field processor one at a time.
package com.evsarex.pipeline.api;

public interface FieldBatch extends FieldOperator {
  boolean hasNext();

  /** Moves to the next field; false (and no current field) once all are done. */
  boolean next();
}

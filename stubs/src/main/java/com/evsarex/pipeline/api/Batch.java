// Stand-in for the pipeline host: the records of one batch.
package com.evsarex.pipeline.api;

import java.util.Iterator;

public interface Batch {
  String getSourceEntity();

  String getSourceOffset();

  Iterator<Record> getRecords();
}

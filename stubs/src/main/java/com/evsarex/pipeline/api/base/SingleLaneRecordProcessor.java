// Stand-in for the pipeline host: a single-lane processor that handles the records of a batch one by one.
package com.evsarex.pipeline.api.base;

import com.evsarex.pipeline.api.Batch;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.StageException;

import java.util.Iterator;

public abstract class SingleLaneRecordProcessor extends SingleLaneProcessor {

  @Override
  public void process(Batch batch, SingleLaneBatchMaker batchMaker) throws StageException {
    for (Iterator<Record> it = batch.getRecords(); it.hasNext(); ) {
      process(it.next(), batchMaker);
    }
  }

  protected abstract void process(Record record, SingleLaneBatchMaker batchMaker) throws StageException;
}

// Stand-in for the pipeline host: handles a record error as the stage's on-record-error setting says.
package com.evsarex.pipeline.stage.common;

import com.evsarex.pipeline.api.Processor;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.base.OnRecordErrorException;

public class DefaultErrorRecordHandler {
  private final Processor.Context context;

  public DefaultErrorRecordHandler(Processor.Context context) {
    this.context = context;
  }

  /** DISCARD drops the record, TO_ERROR sends it to the error stream, STOP_PIPELINE throws the error. */
  public void onError(OnRecordErrorException error) throws StageException {
    switch (context.getOnErrorRecord()) {
      case DISCARD:
        break;
      case TO_ERROR:
        context.toError(error.getRecord(), error);
        break;
      default:
        throw error;
    }
  }
}

// Stand-in for the pipeline host: a stage error about one record.
package com.evsarex.pipeline.api.base;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.StageException;

public class OnRecordErrorException extends StageException {
  private final transient Record record;

  public OnRecordErrorException(Record record, ErrorCode errorCode, Object... params) {
    super(errorCode, params);
    this.record = record;
  }

  public Record getRecord() {
    return record;
  }
}

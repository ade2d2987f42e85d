// Stand-in for the pipeline host: a stage that turns each batch into output records.
package com.evsarex.pipeline.api;

import com.evsarex.pipeline.api.base.SingleLaneProcessor;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELVars;

public interface Processor extends Stage {

  interface Context extends Stage.Context {
    /** group and configName may be null when the issue is not about one config. */
    ConfigIssue createConfigIssue(String group, String configName, ErrorCode errorCode, Object... args);

    OnRecordError getOnErrorRecord();

    /** Sends the record to the error stream with the exception's error code and message. */
    void toError(Record record, Exception exception);

    /** Evaluator of the stage's config configName, knowing the EL functions of its elDefs and of the given classes. */
    ELEval createELEval(String configName, Class<?>... elFunctionClasses);

    ELVars createELVars();
  }

  void process(Batch batch, SingleLaneProcessor.SingleLaneBatchMaker batchMaker) throws StageException;
}

// Stand-in for the pipeline host: a configurable stage that hands its work to the processor it creates.
package com.evsarex.pipeline.api.base.configurablestage;

import com.evsarex.pipeline.api.Batch;
import com.evsarex.pipeline.api.Processor;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.base.SingleLaneProcessor;

import java.util.List;

public abstract class DProcessor implements Processor {
  private Processor processor;

  /** Called at init, once the host has set the configs. */
  protected abstract Processor createProcessor();

  @Override
  public List<ConfigIssue> init(Info info, Stage.Context context) {
    processor = createProcessor();
    return processor.init(info, context);
  }

  @Override
  public void process(Batch batch, SingleLaneProcessor.SingleLaneBatchMaker batchMaker) throws StageException {
    processor.process(batch, batchMaker);
  }

  @Override
  public void destroy() {
    if (processor != null) {
      processor.destroy();
    }
  }
}

// Stand-in for the pipeline host: a processor with one output lane.
package com.evsarex.pipeline.api.base;

import com.evsarex.pipeline.api.Processor;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleLaneProcessor implements Processor {

  /** Takes the records that leave the stage. */
  @FunctionalInterface
  public interface SingleLaneBatchMaker {
    void addRecord(Record record);
  }

  private Info info;
  private Processor.Context context;

  @Override
  public List<ConfigIssue> init(Info info, Stage.Context context) {
    this.info = info;
    this.context = (Processor.Context) context;
    return init();
  }

  /** Called by the host once the info and context are set; the returned list may be added to. */
  protected List<ConfigIssue> init() {
    return new ArrayList<>();
  }

  protected Info getInfo() {
    return info;
  }

  protected Processor.Context getContext() {
    return context;
  }

  @Override
  public void destroy() {
  }
}

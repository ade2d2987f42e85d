// Stand-in for the pipeline host: base of a field processor, keeping the context it was inited with.
package com.evsarex.pipeline.api.base;

import com.evsarex.pipeline.api.FieldProcessor;
import com.evsarex.pipeline.api.Processor;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFieldProcessor implements FieldProcessor {
  private Processor.Context context;

  @Override
  public List<ConfigIssue> init(Info info, Context context) {
    this.context = (Processor.Context) context;
    return init();
  }

  /** Called once the context is set; the returned list may be added to. */
  protected List<ConfigIssue> init() {
    return new ArrayList<>();
  }

  protected Processor.Context getContext() {
    return context;
  }

  @Override
  public void destroy() {
  }
}

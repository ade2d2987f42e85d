// Stand-in for the pipeline host: base of an interceptor, keeping the context it was inited with.
package com.evsarex.pipeline.api.interceptor;

import com.evsarex.pipeline.api.ConfigIssue;

import java.util.List;

public abstract class BaseInterceptor implements Interceptor {
  private Context context;

  @Override
  public List<ConfigIssue> init(Context context) {
    this.context = context;
    return init();
  }

  protected abstract List<ConfigIssue> init();

  protected Context getContext() {
    return context;
  }
}

// Stand-in for the pipeline host: marks an interceptor class and names its creator.
package com.evsarex.pipeline.api.interceptor;

public @interface InterceptorDef {
  int version();

  Class<? extends InterceptorCreator> creator();
}

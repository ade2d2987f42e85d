// Stand-in for the pipeline host: creates, for a stage, the interceptor the host runs around it (or none).
package com.evsarex.pipeline.api.interceptor;

import com.evsarex.pipeline.api.BlobStore;
import com.evsarex.pipeline.api.BlobStoreDef;
import com.evsarex.pipeline.api.StageBehaviorFlags;
import com.evsarex.pipeline.api.StageType;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface InterceptorCreator {

  enum InterceptorType {
    PRE_STAGE,
    POST_STAGE
  }

  interface BaseContext {
    /** A value of the host's own configuration, null when not set. */
    String getConfig(String name);

    /** The interceptor's parameters, null when none were given. */
    Map<String, String> getParameters();
  }

  interface Context extends BaseContext {
    String getStageInstanceName();

    StageType getStageType();

    InterceptorType getInterceptorType();

    Set<StageBehaviorFlags> getStageBehaviorFlags();

    BlobStore getBlobStore();
  }

  /** Null when the stage needs no interceptor. */
  Interceptor create(Context context);

  /** The blobs the interceptors of this creator read. */
  List<BlobStoreDef> blobStoreResource(BaseContext context);
}

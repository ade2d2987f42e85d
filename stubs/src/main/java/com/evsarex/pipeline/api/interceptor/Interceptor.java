// Stand-in for the pipeline host: code the host runs on the records before or after a stage.
package com.evsarex.pipeline.api.interceptor;

import com.codahale.metrics.Gauge;
import com.codahale.metrics.Timer;
import com.evsarex.pipeline.api.BlobStore;
import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.StageException;

import java.util.List;
import java.util.Map;

public interface Interceptor {

  interface Context {
    String getStageInstanceName();

    String getPipelineId();

    String getSdcId();

    BlobStore getBlobStore();

    ConfigIssue createConfigIssue(ErrorCode errorCode, Object... args);

    Timer createTimer(String name);

    /** A gauge whose value is a map the interceptor fills. */
    Gauge<Map<String, Object>> createGauge(String name);

    /**
     * Builds the stage described by the JSON ({"stage": class, "config": {path: value}, "onRecordError": ...}),
     * sets its configs and inits it; null when that fails or the stage is not of the given type.
     */
    <T> T createStage(String json, Class<T> type);
  }

  List<ConfigIssue> init(Context context);

  /** Returns the records that go on to the stage (or leave it). */
  List<Record> intercept(List<Record> records) throws StageException;
}

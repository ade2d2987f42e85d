// Stand-in for the pipeline host: what the host tells an interceptor creator and the interceptor of one stage.
package com.evsarex.pipeline.stub;

import com.codahale.metrics.Gauge;
import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Timer;
import com.evsarex.pipeline.api.BlobStore;
import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageBehaviorFlags;
import com.evsarex.pipeline.api.StageType;
import com.evsarex.pipeline.api.interceptor.Interceptor;
import com.evsarex.pipeline.api.interceptor.InterceptorCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostInterceptorContext implements InterceptorCreator.Context, Interceptor.Context {
  private static final Logger LOG = LoggerFactory.getLogger(HostInterceptorContext.class);

  private final String stageInstanceName;
  private final String pipelineId;
  private final String sdcId;
  private final StageType stageType;
  private final InterceptorCreator.InterceptorType interceptorType;
  private final Set<StageBehaviorFlags> stageBehaviorFlags;
  private final Map<String, String> config;
  private final Map<String, String> parameters;
  private final BlobStore blobStore;
  private final MetricRegistry metrics = new MetricRegistry();
  private final List<Stage> stages = new ArrayList<>();

  /** config is the host's own configuration; parameters, the interceptor's (may be null). */
  public HostInterceptorContext(String stageInstanceName, String pipelineId, String sdcId, StageType stageType,
      InterceptorCreator.InterceptorType interceptorType, Set<StageBehaviorFlags> stageBehaviorFlags,
      Map<String, String> config, Map<String, String> parameters, BlobStore blobStore) {
    this.stageInstanceName = stageInstanceName;
    this.pipelineId = pipelineId;
    this.sdcId = sdcId;
    this.stageType = stageType;
    this.interceptorType = interceptorType;
    this.stageBehaviorFlags = stageBehaviorFlags;
    this.config = config;
    this.parameters = parameters;
    this.blobStore = blobStore;
  }

  @Override
  public String getConfig(String name) {
    return config.get(name);
  }

  @Override
  public Map<String, String> getParameters() {
    return parameters;
  }

  @Override
  public String getStageInstanceName() {
    return stageInstanceName;
  }

  @Override
  public String getPipelineId() {
    return pipelineId;
  }

  @Override
  public String getSdcId() {
    return sdcId;
  }

  @Override
  public StageType getStageType() {
    return stageType;
  }

  @Override
  public InterceptorCreator.InterceptorType getInterceptorType() {
    return interceptorType;
  }

  @Override
  public Set<StageBehaviorFlags> getStageBehaviorFlags() {
    return stageBehaviorFlags;
  }

  @Override
  public BlobStore getBlobStore() {
    return blobStore;
  }

  @Override
  public ConfigIssue createConfigIssue(ErrorCode errorCode, Object... args) {
    return new HostConfigIssue(null, null, errorCode, args);
  }

  @Override
  public Timer createTimer(String name) {
    return metrics.timer(name);
  }

  @Override
  public Gauge<Map<String, Object>> createGauge(String name) {
    Map<String, Object> values = Collections.synchronizedMap(new LinkedHashMap<>());
    return metrics.register(name, (Gauge<Map<String, Object>>) () -> values);
  }

  @Override
  public <T> T createStage(String json, Class<T> type) {
    try {
      StageRunner runner = StageRunner.fromJson(json);
      if (!type.isInstance(runner.stage)) {
        LOG.warn("Stage {} is not a {}", runner.stage.getClass().getName(), type.getSimpleName());
        return null;
      }
      List<Stage.ConfigIssue> issues = runner.init();
      if (!issues.isEmpty()) {
        LOG.warn("Stage {} has config issues: {}", runner.stage.getClass().getName(), issues);
        return null;
      }
      stages.add(runner.stage);
      return type.cast(runner.stage);
    } catch (RuntimeException e) {
      LOG.warn("Can't create stage from {}: {}", json, e.toString());
      return null;
    }
  }

  /** The stages built by createStage, in order. */
  public List<Stage> getStages() {
    return stages;
  }
}

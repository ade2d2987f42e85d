/*
 * Wraps one policy procedure. The constructor resolves the procedure's field processor stage, its
 * timer and its matching rules. An out-of-range threshold or a processor that cannot be created is
 * added to the issues list rather than thrown. Callers select fields with doesMatchFieldPath
 * (field-path procedures) or doesMatchClassification (classification procedures), then pass them
 * to process, which runs the processor under the timer.
 */
package com.evsarex.protector.interceptor;

import com.codahale.metrics.Timer;
import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.FieldProcessor;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.interceptor.Interceptor;
import com.evsarex.protector.api.policy.SdpProcedure;
import com.evsarex.protector.api.policy.SdpSubjectType;
import com.evsarex.protector.stage.fieldprotector.Source;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RuntimeProcedure {
  private static final Logger LOG = LoggerFactory.getLogger(RuntimeProcedure.class);

  private final Source source;
  private final Double scoreThreshold;
  private final String categoryPattern;
  private final String fieldPath;
  private final FieldProcessor processor;
  private final Timer timer;

  private boolean dataDebugEnabled;

  /**
   * Initialize new procedure that will handle transparent data protection.
   *
   * @param context Interceptor context
   * @param procedure Procedure definition
   * @param procedureCounter Number of the procedure, used to name its timer
   * @param dataDebugEnabled Whether data debug is enabled
   * @param issues List to which configuration issues are added
   */
  public RuntimeProcedure(
      Interceptor.Context context,
      SdpProcedure procedure,
      long procedureCounter,
      boolean dataDebugEnabled,
      List<ConfigIssue> issues
  ) {
    this.fieldPath = procedure.getFieldPath();
    this.categoryPattern = procedure.getClassificationCategory();
    // Any subject type other than FIELD_PATH is treated as classification-based.
    this.source = (procedure.getSubjectType() == SdpSubjectType.FIELD_PATH) ? Source.FIELD : Source.CLASSIFICATION_RESULT;
    this.scoreThreshold = procedure.getThreshold();
    this.dataDebugEnabled = dataDebugEnabled;

    this.timer = context.createTimer("protection." + procedureCounter);

    // The comparisons are negated so that a NaN threshold is flagged too, since every comparison
    // with NaN is false; values such as 1.5 or -0.1 also raise PROTECTOR_0006.
    if(!(0.0 <= scoreThreshold) || !(scoreThreshold <= 1.0)) {
      issues.add(context.createConfigIssue(InterceptorError.PROTECTOR_0006, scoreThreshold));
    }

    this.processor = context.createStage(procedure.getTransformerConfig(), FieldProcessor.class);
    // Construction carries on with a null processor; the failure is only recorded in the issues
    // list.
    if(processor == null) {
      LOG.debug("Failed to instantiate the field processor: {}", procedure.getTransformerConfig());
      issues.add(context.createConfigIssue(InterceptorError.PROTECTOR_0001,
          "Failed to instantiate the field processor: " + procedure.getTransformerConfig()));
    }
  }

  public void process(DataProtectorFieldBatch fieldBatch) throws StageException {
    Timer.Context t = timer.time();
    try {
     processor.process(fieldBatch);
    } catch (Exception e) {
      // The field path and value go into the error only when data debug is on and the batch is
      // positioned on an item. Otherwise the generic PROTECTOR_0007 is thrown, which carries
      // neither the data nor the cause.
      if(dataDebugEnabled && fieldBatch.haveCurrentItem()) {
        throw new StageException(
            InterceptorError.PROTECTOR_0008,
            fieldBatch.getFieldPath(),
            fieldBatch.getField().getValueAsString(),
            e.toString(),
            e
        );
      } else {
        throw new StageException(InterceptorError.PROTECTOR_0007);
      }
    } finally {
      // The timer is stopped in finally, so failed runs are timed as well.
      t.stop();
    }
  }

  /**
   * Return true if this procedure cares about given field path.
   */
  public boolean doesMatchFieldPath(String path) {
    // Requires an exact string match and applies only to field-path procedures.
    return source == Source.FIELD && fieldPath.equals(path);
  }

  public boolean doesMatchClassification(Map<String, Double> classificationResult) {
    if(source != Source.CLASSIFICATION_RESULT) {
      return false;
    }

    // Evaluate classification results
    for(Map.Entry<String, Double> result : classificationResult.entrySet()) {
      // A single category is enough when its score reaches the threshold and its name fully
      // matches the regex. With threshold 0.8 and pattern "US_.*", {"US_SSN":0.9} matches, while a
      // score of 0.7 does not.
      if(result.getValue() >= scoreThreshold && result.getKey().matches(categoryPattern)) {
        return true;
      }
    }

    return false;
  }
}

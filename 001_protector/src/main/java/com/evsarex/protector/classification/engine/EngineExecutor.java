/*
 * Classifies the fields of a record and stamps matching fields with classification attributes.
 * processRecord walks each simple field and, according to the sampling mode, either reuses a
 * cached result for the field path or runs classify. The engine's scores for each category are
 * then reduced to one number with the configured aggregation method. Fields with positive results
 * get a classified tag, one attribute per category and an event; fields with none go to the
 * optional free-form engine. init must run before processRecord because it creates the three
 * caches.
 */
package com.evsarex.protector.classification.engine;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.math.Quantiles;
import com.google.common.math.Stats;
import com.google.common.primitives.Doubles;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.base.OnRecordErrorException;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.protector.api.HeaderAttributes;
import com.evsarex.protector.api.classification.ClassificationEngine;
import com.evsarex.protector.api.classification.ClassificationEngineResult;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationEngine;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationLocation;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationResult;
import com.evsarex.protector.api.policy.SdpSampling;
import com.evsarex.protector.sampling.RecordSampler;
import com.evsarex.protector.stage.classifier.Errors;
import com.evsarex.protector.stage.classifier.config.ResultAggregationMethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Main SDP Classification logic.
 * This class applies the result caching and trust logic.
 * Internally uses {@link ClassificationEngine}, {@link RecordSampler} and {@link FreeFormClassificationEngine}.
 */
public class EngineExecutor {

  private final ClassificationEngine engine;
  private final FreeFormClassificationEngine freeFormEngine; // can be null
  /**
   * Maps a field path to its last classification. It holds up to 1000 paths and drops an entry
   * after 15 minutes without access. Only the cached sampling modes use it.
   */
  private Cache<String, ClassificationResult> resultsCache;
  /**
   * Keyed by the positive score map itself, so equal score maps from different fields share one
   * aggregation.
   */
  private Cache<Map<String, Collection<Double>>, AggregatedResult> aggregatedResultCache;
  /**
   * Keyed by the engine result, whose equality covers only positive scores, so results that differ
   * only in undetermined categories share an entry.
   */
  private Cache<ClassificationEngineResult, ClassificationResult> classificationToNormalizedResult;

  private static class AggregatedResult {
    final Map<String, Double> positiveResults;
    final Map<String, String> fieldAttributes;

    AggregatedResult(Map<String, Double> positiveResults, Map<String, String> fieldAttributes) {
      this.positiveResults = positiveResults;
      this.fieldAttributes = fieldAttributes;
    }
  }

  private static class ClassificationResult {
    final ClassificationEngineResult engineResult;
    final AggregatedResult aggregatedResult;

    ClassificationResult(ClassificationEngineResult engineResult, AggregatedResult aggregatedResult) {
      this.engineResult = engineResult;
      this.aggregatedResult = aggregatedResult;
    }
  }

  /**
   * Applied only when a category has more than one score.
   */
  private ResultAggregationMethod resultAggregationMethod = ResultAggregationMethod.MAX;

  public void setResultAggregationMethod(ResultAggregationMethod method) { this.resultAggregationMethod = method; }

  private SdpSampling sampling = SdpSampling.ALL_RECORDS;
  /**
   * Must be set before processing in RANDOM_SAMPLE mode, where sample is called on it.
   */
  private RecordSampler sampler; // ignored if NONE or ALL_RECORDS
  private boolean trustClassifiedTag; // ignored if NONE

  public void setSampling(SdpSampling sampling) {
    this.sampling = sampling;
  }

  public void setSampler(RecordSampler sampler) {
    this.sampler = sampler;
  }

  public void setTrustClassifiedTag(boolean trustClassifiedTag) {
    this.trustClassifiedTag = trustClassifiedTag;
  }

  public EngineExecutor(ClassificationEngine engine) {
    this(engine, null);
  }

  public EngineExecutor(ClassificationEngine engine, FreeFormClassificationEngine freeFormEngine) {
    this.engine = engine;
    this.freeFormEngine = freeFormEngine;
  }

  /**
   * Each cache is rebuilt, so calling init again discards all cached results. Engine issues come
   * first, then free-form issues.
   */
  public List<String> init() {
    this.resultsCache = CacheBuilder.newBuilder()
        .maximumSize(1000)
        .expireAfterAccess(15, TimeUnit.MINUTES)
        .build();
    this.classificationToNormalizedResult = CacheBuilder.newBuilder()
        .maximumSize(1000)
        .expireAfterAccess(15, TimeUnit.MINUTES)
        .build();
    this.aggregatedResultCache = CacheBuilder.newBuilder()
        .maximumSize(1000)
        .expireAfterAccess(15, TimeUnit.MINUTES)
        .build();
    List<String> issues = new ArrayList<>(engine.init());
    if (freeFormEngine != null) {
      issues.addAll(freeFormEngine.init());
    }
    return issues;
  }

  /**
   * @param record the record
   * @param paths (optional) if provided, field paths to be considered.
   * @param eventDelegate receives the classification events
   * @param recordCountInBatch usually zero, except for in a batch context
   * @return the record.
   * @throws StageException
   */
  public Record processRecord(
      Record record,
      Set<String> paths,
      EventDelegate eventDelegate,
      int recordCountInBatch
  ) throws StageException {
    // NONE returns the record unchanged, without touching any field or cache.
    if (sampling == SdpSampling.NONE) {
      return record;
    }
    record.forEachField(recordField -> {

      // Skip complex fields.
      if (recordField.getField().getType().isOneOf(Field.Type.MAP, Field.Type.LIST, Field.Type.LIST_MAP)) {
        return;
      }

      // Check if field has already been classified and is trusted.
      if (trustClassifiedTag
          && recordField.getField().getAttribute(HeaderAttributes.CLASSIFIED_TAG) != null) {
        return;
      }

      // A null path set means every field path is eligible.
      if ((paths == null || paths.contains(recordField.getFieldPath()))) {
        try {
          ClassificationResult result = null;

          switch (sampling) {
            case NEW_PATHS:
              // Each path is classified once, and that result is reused until its entry is evicted
              // or invalidated below.
              result = resultsCache.get(
                  recordField.getFieldPath(),
                  () -> classify(recordField));
              break;
            case FIRST_BATCH_RECORD:
              // The first record of a batch, with a count of 0, forces each of its paths to be
              // classified again. Later records in the batch reuse that result.
              if (recordCountInBatch == 0) {
                resultsCache.invalidate(recordField.getFieldPath());
              }
              result = resultsCache.get(
                  recordField.getFieldPath(),
                  () -> classify(recordField));
              break;
            case RANDOM_SAMPLE:
              // A sampled record refreshes the cached result for its paths. Unsampled records
              // reuse the cached result, or classify if none exists.
              if (sampler.sample(record)) {
                resultsCache.invalidate(recordField.getFieldPath());
              }
              result = resultsCache.get(
                  recordField.getFieldPath(),
                  () -> classify(recordField));
              break;
            case ALL_RECORDS:
              // Bypasses the path cache, so every eligible field of every record is classified.
              result = classify(recordField);
              break;
            default:
              throw new IllegalStateException("Unknown configuration option: " + sampling.name());
          }

          // Some engines returned undetermined. No need to cache if that is the case.
          if (result.engineResult.hasUndeterminedResults()) {
            resultsCache.invalidate(recordField.getFieldPath());
          }

          // Mark the field with the classification attributes.
          if (!result.aggregatedResult.positiveResults.isEmpty()) {
            recordField.getField().setAttributes(result.aggregatedResult.fieldAttributes);
            eventDelegate.fieldClassified(recordField, result.aggregatedResult.positiveResults);
            return;
          }

          // No classification matches. Evaluate Freeform engine if available.
          if (freeFormEngine != null) {
            Map<FreeFormClassificationLocation, Map<String, Double>> freeFormClassifications = runFreeFormDiscovery(
                recordField);
            eventDelegate.fieldClassifiedFreeForm(recordField, freeFormClassifications);
          }
        } catch (ClassificationException | ExecutionException e) {
            // Cache.get wraps a loader's ClassificationException in an ExecutionException, so the
            // cause is unwrapped to report the engine's own message.
            Throwable reportCause = e;
            if(e.getCause() instanceof ClassificationException) {
              reportCause = e.getCause();
            }
          throw new OnRecordErrorException(record, Errors.CLASSIFIER_0100,
              recordField.getFieldPath(), reportCause.getMessage(), reportCause);
        }
      }
    });
    return record;
  }

  private Map<FreeFormClassificationLocation, Map<String, Double>> runFreeFormDiscovery(
      RecordField recordField
  ) throws ClassificationException, ExecutionException {
    FreeFormClassificationResult freeFormResult = freeFormEngine.classifyField(
        recordField);

    // Any result type other than VALID fails the field, and the message lists the detected
    // locations.
    if (freeFormResult.getType() != FreeFormClassificationResult.ResultType.VALID) {
      throw new ClassificationException(Utils.format(
          "Detected overlapping free form text detection in field {}: {}",
          recordField.getFieldPath(),
          StringUtils.join(freeFormResult.getDetections().keySet(), ", ")
      ));
    } else {
      Map<FreeFormClassificationLocation, Map<String, Double>> freeFormClassifications = new HashMap<>();
      Map<String, String> attributes = new HashMap<>();
      for (Map.Entry<FreeFormClassificationLocation, Map<String, Collection<Double>>> entry : freeFormResult
          .getDetections()
          .entrySet()) {
        AggregatedResult aggregatedResult = aggregatedResult(entry.getValue());
        // Attributes from all locations go into one map, so a category found at two locations
        // keeps the score from whichever entry the loop visits last.
        attributes.putAll(aggregatedResult.fieldAttributes);
        freeFormClassifications.put(entry.getKey(), aggregatedResult.positiveResults);
      }
      // Attributes are set even when no location was detected; in that case the map is empty.
      recordField.getField().setAttributes(attributes);

      return freeFormClassifications;
    }
  }

  /**
   * Cached version of aggregation.
   */
  private AggregatedResult aggregatedResult(
      Map<String, Collection<Double>> classification
  ) throws ExecutionException {
    // Computed once for each distinct score map. Besides one attribute per category holding its
    // aggregated score, the classified tag marks the field so that a trusting executor skips it on
    // a later pass.
    return aggregatedResultCache.get(classification, () -> {
      Map<String, Double> positiveResults = new HashMap<>();
      Map<String, String> fieldAttributes = new HashMap<>();
      fieldAttributes.put(HeaderAttributes.CLASSIFIED_TAG, "true");

      classification.forEach((category, scores) -> {
        final double finalScore = getAggregatedScore(resultAggregationMethod, scores);

        positiveResults.put(category, finalScore);
        fieldAttributes.put(
            HeaderAttributes.CLASSIFICATION_PREFIX + category,
            String.valueOf(finalScore)
        );

      });
      return new AggregatedResult(positiveResults, fieldAttributes);
    });
  }


  private ClassificationResult classify(RecordField recordField) throws ClassificationException, ExecutionException {

    // The engine runs on every call. Only the aggregation of its output is cached: the cache key
    // ignores undetermined categories, so the result carries this call's engine result.
    ClassificationEngineResult engineResult = engine.classifyField(recordField);

    // The cache lookup reuses only the aggregation. The stored entry's engine result may belong to
    // an earlier field, so a new result is built around this call's engine result.
    return new ClassificationResult(engineResult, classificationToNormalizedResult.get(
        engineResult,
        () -> new ClassificationResult(engineResult, aggregatedResult(engineResult.getPositiveResults()))
    ).aggregatedResult);
  }

  /**
   * Receives one callback per classified field: fieldClassified with the aggregated scores per
   * category, or fieldClassifiedFreeForm with the aggregated scores per text location.
   */
  public interface EventDelegate{
    void fieldClassified(RecordField recordField, Map<String, Double> results);
    void fieldClassifiedFreeForm(RecordField recordField, Map<FreeFormClassificationLocation, Map<String, Double>> results);
  }

  /**
   * A single score is returned as is, whatever the method. For several scores, such as 0.3, 0.6
   * and 0.9, MAX gives 0.9, MIN gives 0.3, MEAN gives 0.6 and MEDIAN gives 0.6.
   */
  private static double getAggregatedScore(ResultAggregationMethod resultAggregationMethod, Collection<Double> scores) {
    if (scores.size() == 1) {
      return scores.iterator().next();
    } else {
      double[] scoresArr = Doubles.toArray(scores);
      switch (resultAggregationMethod) {
        case MAX: return Doubles.max(scoresArr); //return highest value
        case MIN: return Doubles.min(scoresArr); //return lowest value
        case MEAN: return Stats.meanOf(scoresArr); //return mean of all values
        case MEDIAN: return Quantiles.median().compute(scoresArr); // return median
        default:
          throw new IllegalStateException(
              String.format("Unrecognized resultAggregationMethod: %s", resultAggregationMethod.name()));
      }
    }
  }
}

/*
 * Classifies every field of each record batch, hands matched fields to the policy's protection
 * procedures, and can divert records holding unprotected sensitive fields to a separate target.
 * init loads the policy and the classification catalog from the blob store and builds the engine
 * executor. It reports failures as config issues instead of throwing, and intercept relies on the
 * fields it sets. During intercept the executor calls back into an InterceptorBatch for each
 * classified field, which routes the field to the first matching procedure or records its path as
 * unprotected. Protection then runs over the collected fields, and finally the catcher step
 * removes unprotected records from the output and writes them to the violation target.
 */
package com.evsarex.protector.interceptor;

import com.codahale.metrics.Timer;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Throwables;
import com.evsarex.pipeline.api.BlobStore;
import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.Target;
import com.evsarex.pipeline.api.interceptor.BaseInterceptor;
import com.evsarex.pipeline.api.interceptor.InterceptorDef;
import com.evsarex.protector.api.HeaderAttributes;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationEngine;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationLocation;
import com.evsarex.protector.api.interceptor.BlobStoreConstants;
import com.evsarex.protector.api.policy.SdpPolicy;
import com.evsarex.protector.api.policy.SdpProcedure;
import com.evsarex.protector.api.policy.SdpSampling;
import com.evsarex.protector.classification.engine.EngineExecutor;
import com.evsarex.protector.classification.engine.MatcherBasedClassificationEngine;
import com.evsarex.protector.classification.engine.MatcherFreeFormClassificationEngine;
import com.evsarex.protector.classification.engine.evsarex.EvsaRexClassification;
import com.evsarex.protector.classification.model.ResolvedEngineConfig;
import com.evsarex.protector.sampling.RecordSampler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@InterceptorDef(
  version = 1,
  creator = DataProtectorInterceptorCreator.class
)
public class DataProtectorInterceptor extends BaseInterceptor {
  private static final Logger LOG = LoggerFactory.getLogger(DataProtectorInterceptor.class);
  private static Joiner commaJoiner = Joiner.on(",").skipNulls();

  /**
   * Keys of the catalog blob in the classification namespace and of the policy blob in the policy
   * namespace; init always reads the latest version of each.
   */
  private final String catalogId;
  private final String policyId;

  // Whether classification tags already present on records are trusted
  @VisibleForTesting
  final boolean trustClassificationTag;

  // Loaded procedures - null if we didn't load the policy yet for some reason
  private List<RuntimeProcedure> procedures;

  // Policy that we are operating with
  private SdpPolicy policy;

  // Global option to turn on debugging mode in all pipelines
  private final boolean globalDataDebugEnabled;

  // Target to be used in Catcher
  private Target securityViolationTarget;

  // Main engine executor
  private EngineExecutor engineExecutor;

  /**
   * One timer per phase of intercept (discovery, protection and catcher), created in init.
   */
  private Timer discoveryTimer;
  private Timer protectionTimer;
  private Timer catcherTimer;

  // Main gauges to indicate overall status of this interceptor
  private final static String GAUGE_CATALOG_ID = "Catalog ID";
  private final static String GAUGE_CATALOG_VERSION = "Catalog Version";
  private final static String GAUGE_POLICY_ID = "Policy ID";
  private final static String GAUGE_POLICY_VERSION = "Policy Version";

  /**
   * Backing map of the "entities" gauge; init writes the id and version of the policy and of the
   * catalog only when that blob exists.
   */
  private Map<String, Object> mainGauge;

  public DataProtectorInterceptor(
    String catalogId,
    String policyId,
    boolean trustClassificationTag,
    boolean globalDataDebugEnabled
  ) {
    this.catalogId = catalogId;
    this.policyId = policyId;
    this.trustClassificationTag = trustClassificationTag;
    this.globalDataDebugEnabled = globalDataDebugEnabled;
  }

  /**
   * Collects every problem into the returned list rather than failing fast, so one missing blob
   * does not stop the rest of the setup; the timers are created first because intercept uses them
   * unconditionally.
   */
  protected List<ConfigIssue> init() {
    List<ConfigIssue> issues = new ArrayList<>();

    // Timers
    discoveryTimer = getContext().createTimer("discovery");
    protectionTimer = getContext().createTimer("protection");
    catcherTimer = getContext().createTimer("catcher");

    // Main gauge
    mainGauge = getContext().createGauge("entities").getValue();

    // Load the policy
    try {
      // Assigned before the existence check, so after init procedures is a list (possibly empty)
      // even when the policy blob is absent or fails to load.
      procedures = new ArrayList<>();

      // A missing policy becomes PROTECTOR_0005 and leaves policy null; the later policy != null
      // checks then skip free-form detection, sampling and the catcher.
      if(!getContext().getBlobStore().exists(BlobStoreConstants.POLICY_NAMESPACE, policyId)) {
        issues.add(getContext().createConfigIssue(InterceptorError.PROTECTOR_0005, policyId));
      } else {
        LOG.debug("Loading policy id: {}", policyId);
        BlobStore.VersionedContent policyContent = getContext().getBlobStore().retrieveLatest(BlobStoreConstants.POLICY_NAMESPACE, policyId);
        policy = MapperUtil.loadPolicy(policyContent);

        // Procedures get indexes 0, 1, 2… in policy order, and the same list order decides
        // precedence in the InterceptorBatch callbacks, where the first match wins.
        long index = 0;
        for (SdpProcedure procedure : policy.getProcedures()) {
          // RuntimeProcedure receives the shared issues list and the debug flag, which at this
          // point is derived from the freshly loaded policy.
          procedures.add(new RuntimeProcedure(getContext(), procedure, index++, isDebugMode(), issues));
        }

        mainGauge.put(GAUGE_POLICY_ID, policyId);
        mainGauge.put(GAUGE_POLICY_VERSION, policyContent.version());
      }
    } catch (StageException | IOException e) {
      // Load and parse failures become PROTECTOR_0001 issues, so init still goes on to build the
      // classification engine.
      LOG.error("Can't initialize protector: {}", e.toString(), e);
      issues.add(getContext().createConfigIssue(InterceptorError.PROTECTOR_0001, e.toString(), e));
    }

    // Load classification engine
    try {
      // Load EvsaRex internal detectors
      LOG.debug("Loading EvsaRex classification engine");
      List<ResolvedEngineConfig> engines = new ArrayList<>();
      // The built-in EvsaRex engine config always comes first; the user catalog is appended only
      // when its blob exists, so a missing catalog (PROTECTOR_0004) still leaves a working engine
      // with the built-in detectors.
      engines.add(EvsaRexClassification.resolvedEngineConfig());

      // Load User Detectors
      if(!getContext().getBlobStore().exists(BlobStoreConstants.CLASSIFICATION_NAMESPACE, catalogId)) {
        issues.add(getContext().createConfigIssue(InterceptorError.PROTECTOR_0004, catalogId));
      } else {
        BlobStore.VersionedContent discoveryContent = getContext().getBlobStore().retrieveLatest(BlobStoreConstants.CLASSIFICATION_NAMESPACE, catalogId);
        engines.add(ResolvedEngineConfig.resolve(MapperUtil.loadCatalog(discoveryContent)));

        mainGauge.put(GAUGE_CATALOG_ID, catalogId);
        mainGauge.put(GAUGE_CATALOG_VERSION, discoveryContent.version());
      }

      MatcherBasedClassificationEngine engine = new MatcherBasedClassificationEngine(engines);

      // FreeForm classification engine is loaded only if it's needed
      FreeFormClassificationEngine freeFormEngine = null;
      // The free-form engine reuses the same engine configs and is built only when a policy loaded
      // and enables free-form detection; otherwise the executor gets null.
      if (policy != null && policy.isFreeFormDetectionEnabled()) {
        freeFormEngine = new MatcherFreeFormClassificationEngine(engines);
        freeFormEngine.setConfiguration(policy.getFreeFormDetection());
      }

      engineExecutor = new EngineExecutor(engine, freeFormEngine);

      if (policy != null) {
        engineExecutor.setSampling(policy.getSampling());
        // The sampling mode always comes from the policy, but a RecordSampler is attached only for
        // RANDOM_SAMPLE.
        if (policy.getSampling() == SdpSampling.RANDOM_SAMPLE) {
          engineExecutor.setSampler(new RecordSampler());
        }
      }

      engineExecutor.setTrustClassifiedTag(trustClassificationTag);

      // The executor reports its problems as strings; each becomes a separate PROTECTOR_0001
      // issue.
      List<String> engineIssues = engineExecutor.init();
      for(String issue : engineIssues) {
        LOG.debug("Error while initializing classification engine: " +  issue);
        issues.add(getContext().createConfigIssue(InterceptorError.PROTECTOR_0001, issue));
      }
    } catch (StageException | IOException e) {
      LOG.error("Can't initialize custom classification engine: {}", e.toString(), e);
      issues.add(getContext().createConfigIssue(InterceptorError.PROTECTOR_0001, e.toString(), e));
    }

    // Instantiate security violation target if the catcher is configured to do so
    if(policy != null && policy.isCatcherEnabled()) {
      securityViolationTarget = getContext().createStage(policy.getCatcher().getSecurityViolationDestination(), Target.class);
      // A null target is a config issue, as intercept would have nowhere to send caught records.
      if (securityViolationTarget == null) {
        LOG.debug("Failed to instantiate the security violation target: {}", policy.getCatcher().getSecurityViolationDestination());
        issues.add(getContext().createConfigIssue(InterceptorError.PROTECTOR_0001,
            "Failed to instantiate the security violation target: " + policy.getCatcher().getSecurityViolationDestination()));
      }
    }

    return issues;
  }

  /**
   * Runs discovery, protection and catcher in that order over one InterceptorBatch. It returns the
   * input list itself unless the catcher removed records, in which case it returns a new list.
   */
  public List<Record> intercept(List<Record> records) throws StageException {
    InterceptorBatch batch = new InterceptorBatch();

    // Main loop: classification of all fields
    int recordCounter = 0;
    Timer.Context timer = discoveryTimer.time();
    try {
      for (Record record : records) {
        try {
          // recordCounter is the zero-based position of the record in this batch; it is advanced
          // only after a successful call, and any failure aborts the whole batch.
          engineExecutor.processRecord(record, null, batch, recordCounter);
          recordCounter++;
        } catch (Exception e) {
          if (isDebugMode()) {
            LOG.error("Can't run discovery on record: {}", record, e);
          }
          // Guava rethrows StageException, RuntimeException and Error unchanged; only other
          // checked exceptions reach the PROTECTOR_0002 wrapping below.
          Throwables.propagateIfPossible(e, StageException.class);
          throw new StageException(InterceptorError.PROTECTOR_0002, e.toString(), e);
        }

      }
    } finally {
      // Stopping in finally records the elapsed time even when discovery throws.
      timer.stop();
    }

    // Run protection
    timer = protectionTimer.time();
    try {
      // The returned map holds, per record, the field paths protection did not handle; they are
      // merged with the paths flagged during classification, but only when the catcher is enabled.
      Map<Record, Set<String>> unprotectedRecords = batch.procedureBatchRunner.executeProtection();
      if(policy.isCatcherEnabled()) {
        batch.unprotectedRecords.putAll(unprotectedRecords);
      }
    } catch (Exception e) {
      Throwables.propagateIfPossible(e, StageException.class);
      throw new StageException(InterceptorError.PROTECTOR_0003, e.toString(), e);
    } finally {
      timer.stop();
    }

    // Catcher re-work of pipeline
    if(policy.isCatcherEnabled()) {
      timer = catcherTimer.time();
      try {
        if (!batch.unprotectedRecords.isEmpty()) {

          // We have to remove unprotected records from the batch
          List<Record> newOutput = new LinkedList<>(records);
          newOutput.removeAll(batch.unprotectedRecords.keySet());
          records = newOutput;

          // And re-purpose them to security violation target
          Set<Record> unprotectedRecords = new HashSet<>();
          for(Map.Entry<Record, Set<String>> entry : batch.unprotectedRecords.entrySet()) {
            Record r = entry.getKey();

            // Populate metadata about the record
            r.getHeader().setAttribute(HeaderAttributes.CATCHER_FIELDS, commaJoiner.join(entry.getValue()));
            r.getHeader().setAttribute(HeaderAttributes.CATCHER_STAGE, getContext().getStageInstanceName());
            r.getHeader().setAttribute(HeaderAttributes.CATCHER_PIPELINE, getContext().getPipelineId());
            r.getHeader().setAttribute(HeaderAttributes.CATCHER_SDC, getContext().getSdcId());

            unprotectedRecords.add(r);
          }

          // The caught records go to the violation target with the catcher headers set, and are no
          // longer part of the returned output.
          securityViolationTarget.write(new RecordSetBatch(unprotectedRecords));
        }
      } finally {
        timer.stop();
      }
    }

    return records;
  }

  /**
   * Returns true when the path is an excluded field, or when every category is either below the
   * catcher threshold or an excluded category. For example, with threshold 0.5, {EMAIL: 0.9,
   * PHONE: 0.2} is whitelisted only if EMAIL is an excluded category. An empty classification map
   * returns true.
   */
  private boolean isWhitelistedByCatcher(String path, Map<String, Double> classification) {
    // Check if the path is explicitly whitelisted
    if(policy.getCatcher().getExcludeFields().contains(path)) {
      return true;
    }

    // Next, we verify that all categories are either explicitly whitelisted or below threshold
    for(Map.Entry<String, Double> entry : classification.entrySet()) {
      if(
        // Classification is above threshold
        entry.getValue() >= policy.getCatcher().getThreshold()
        // But it's not explicitly whitelisted category either
        && !policy.getCatcher().getExcludeCategories().contains(entry.getKey())
      ) {
        return false;
      }
    }

    return true;
  }

  /**
   * Created anew by every intercept call, so the collected fields and unprotected paths never
   * carry over between batches.
   */
  private class InterceptorBatch implements EngineExecutor.EventDelegate {

    // Collects fields to be protected by the matched procedures
    ProcedureBatchRunner procedureBatchRunner = new ProcedureBatchRunner(policy.getFreeFormDetection());

    // Field paths per record that no procedure protects (used by the catcher)
    Map<Record, Set<String>> unprotectedRecords = new HashMap<>();

    @Override
    public void fieldClassified(RecordField recordField, Map<String, Double> results) {
      boolean procedureMatched = false;

      // Verify that one of our procedures would select this field and therefore add it to corresponding pool
      for (RuntimeProcedure procedure : procedures) {
        // A field can match by its path or by its classification results; the break means each
        // field goes to at most one procedure, the earliest one in policy order.
        if (procedure.doesMatchFieldPath(recordField.getFieldPath()) || procedure.doesMatchClassification(results)) {
          procedureBatchRunner.addFieldToProtect(procedure, recordField, results);
          procedureMatched = true;
          break;
        }
      }

      // If catcher is enabled and we did not found any protection procedure to handle this field, we check whether
      // it's whitelisted field or not
      if(policy.isCatcherEnabled() && !procedureMatched) {
        if(!isWhitelistedByCatcher(recordField.getFieldPath(), results)) {
          unprotectedRecords.computeIfAbsent(recordField.getRecord(), r -> new HashSet<>()).add(recordField.getFieldPath());
        }
      }
    }

    /**
     * Each free-form location is handled on its own and matched only by its classification, not by
     * the field path. The same field can therefore be queued once per location, and one location
     * can be flagged for the catcher while another is protected.
     */
    @Override
    public void fieldClassifiedFreeForm(
        RecordField field,
        Map<FreeFormClassificationLocation, Map<String, Double>> freeFormClassifications
    ) {
      for(Map.Entry<FreeFormClassificationLocation, Map<String, Double>> entry : freeFormClassifications.entrySet()) {
        boolean procedureMatched = false;
        for (RuntimeProcedure procedure : procedures) {
          if (procedure.doesMatchClassification(entry.getValue())) {
            procedureBatchRunner.addFieldToProtect(procedure, field, entry.getValue(), entry.getKey());
            procedureMatched = true;
            break;
          }
        }

        if(policy.isCatcherEnabled() && !procedureMatched) {
          if(!isWhitelistedByCatcher(field.getFieldPath(), entry.getValue())) {
            unprotectedRecords.computeIfAbsent(field.getRecord(), r -> new HashSet<>()).add(field.getFieldPath());
          }
        }
      }
    }
  }

  /**
   * && binds tighter than ||, so the global flag enables debug mode on its own, even when no
   * policy is loaded.
   */
  protected boolean isDebugMode() {
    return policy != null && policy.isDebugMode() || globalDataDebugEnabled;
  }
}

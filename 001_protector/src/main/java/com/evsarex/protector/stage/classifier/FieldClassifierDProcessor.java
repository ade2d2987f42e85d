/*
 * A single-lane pipeline processor that runs each record through a classification engine and sends
 * the returned record to its output. init builds the engine from the catalog-rules config, using
 * either every rule or only the selected ones. It then wraps the engine in an EngineExecutor set
 * to the configured aggregation method and to sample all records. process relies on the executor
 * created by a successful init. Records that fail are routed by the stage's on-error setting, and
 * the two event callbacks do nothing.
 */
package com.evsarex.protector.stage.classifier;

import com.evsarex.pipeline.api.Batch;
import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.GenerateResourceBundle;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.base.OnRecordErrorException;
import com.evsarex.pipeline.api.base.SingleLaneProcessor;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.protector.api.classification.ClassificationEngine;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationLocation;
import com.evsarex.protector.api.policy.SdpSampling;
import com.evsarex.protector.classification.engine.EngineExecutor;
import com.evsarex.protector.classification.engine.evsarex.EvsaRexClassificationEngine;
import com.evsarex.protector.stage.classifier.config.FieldClassifierConfig;
import com.evsarex.protector.stage.config.AllOrSelectedCatalogRulesConfig;
import com.evsarex.protector.stage.config.RulesSubset;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@StageDef(
    version = 1,
    label = "Protector: Discover PII",
    description = "Classify data with their semantic meaning.",
    icon = "classifier.png",
    onlineHelpRefUrl = "index.html?contextID=task_wxp_yct_hlb"
)
@ConfigGroups(Groups.class)
@GenerateResourceBundle
public class FieldClassifierDProcessor extends SingleLaneProcessor implements EngineExecutor.EventDelegate {

  @ConfigDefBean
  public FieldClassifierConfig fieldClassifierConfig = new FieldClassifierConfig();

  @ConfigDefBean(groups = "CLASSIFICATION")
  public AllOrSelectedCatalogRulesConfig selectedCatalogRulesConfig = new AllOrSelectedCatalogRulesConfig();

  private EngineExecutor engineExecutor;

  @Override
  protected List<Stage.ConfigIssue> init() {
    List<Stage.ConfigIssue> issues = super.init();

    ClassificationEngine classificationEngine = null;

    // With the ALL subset, the engine is built with its defaults. Otherwise the selected rules are
    // reduced to their names in a set, so duplicates collapse. A null or empty selection adds a
    // config issue and leaves the engine null.
    if (selectedCatalogRulesConfig.rulesSubset == RulesSubset.ALL) {
      classificationEngine = new EvsaRexClassificationEngine();
    } else if (selectedCatalogRulesConfig.selectedCatalogRules != null &&
        !selectedCatalogRulesConfig.selectedCatalogRules.isEmpty()) {
      classificationEngine = new EvsaRexClassificationEngine(new HashSet<>(
          selectedCatalogRulesConfig
              .selectedCatalogRules
              .stream()
              .map(s -> s.name())
              .collect(Collectors.toSet())));
    } else {
      issues.add(getContext().createConfigIssue(
          Groups.CLASSIFICATION.name(),
          "selectedCatalogRulesConfig.selectedCatalogRules",
          Errors.CLASSIFIER_0200,
          "selected catalog rules list must not be empty"
      ));
    }

    // Checks every issue, including those from super.init. The executor is built only when the
    // list is empty, so any issue leaves engineExecutor null.
    if (issues.isEmpty()) {

      // with the classification engine created above, initialize the executor
      engineExecutor = new EngineExecutor(classificationEngine);
      engineExecutor.setResultAggregationMethod(fieldClassifierConfig.resultAggregationMethod);
      engineExecutor.setSampling(SdpSampling.ALL_RECORDS);

      // Each message returned by the executor's init becomes its own config issue under
      // CLASSIFIER_0201.
      List <String> engineIssues = engineExecutor.init();
      if (!engineIssues.isEmpty()) {
        for (String issue : engineIssues) {
          issues.add(getContext().createConfigIssue(
              Groups.CLASSIFICATION.name(),
              "config.classification",
              Errors.CLASSIFIER_0201,
              issue
          ));
        }
      }
    }

    return issues;
  }

  @Override
  public void process(Batch batch, SingleLaneProcessor.SingleLaneBatchMaker batchMaker) throws StageException {
    Iterator<Record> it = batch.getRecords();

    // Zero-based position of the record within this batch, passed to the executor. The
    // post-increment runs before processRecord, so a failing record still uses up its position.
    int recordCountInBatch = 0;
    if (it.hasNext()) {
      while(it.hasNext()) {
        Record record = it.next();
        try {
          // The stage passes itself as the event delegate, whose callbacks below are empty. Only
          // the returned record goes on to the output lane.
          batchMaker.addRecord(engineExecutor.processRecord(
              record,
              null,
              this,
              recordCountInBatch++
          ));
        } catch (OnRecordErrorException ex) {
          // DISCARD drops the record, and TO_ERROR sends it to the error stream with the
          // exception. STOP_PIPELINE rethrows the exception, which ends processing of the rest of
          // the batch.
          switch (getContext().getOnErrorRecord()) {
            case DISCARD:
              break;
            case TO_ERROR:
              getContext().toError(record, ex);
              break;
            case STOP_PIPELINE:
              throw ex;
            default:
              throw new IllegalStateException(Utils.format("It should never happen. OnError '{}'",
                  getContext().getOnErrorRecord(), ex));
          }
        }
      }
    }
  }

  /**
   * Called with the scores for one field; this stage ignores it.
   */
  @Override
  public void fieldClassified(RecordField field, Map<String, Double> classifications) {
  }

  @Override
  public void fieldClassifiedFreeForm(
      RecordField field,
      Map<FreeFormClassificationLocation, Map<String, Double>> freeFormClassifications
  ) {
  }
}

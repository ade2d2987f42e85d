/*
 * Runs a field protector over the fields of each record whose classification attributes name one
 * of the configured catalog rules. init sets up the protector, the error handler and the selected
 * rule ids, so it must run before process, and destroy releases the protector before the base
 * class. For each record, the matching paths feed a field batch that the protector consumes. A
 * record goes downstream only if every call succeeds; otherwise it goes to error handling once per
 * failure.
 */
package com.evsarex.protector.stage.fieldprotector;

import com.evsarex.pipeline.api.FieldBatch;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.base.OnRecordErrorException;
import com.evsarex.pipeline.api.base.SingleLaneProcessor;
import com.evsarex.pipeline.api.base.SingleLaneRecordProcessor;
import com.evsarex.pipeline.api.impl.RecordBasedFieldBatch;
import com.evsarex.pipeline.stage.common.DefaultErrorRecordHandler;
import com.evsarex.protector.stage.config.CatalogRulesConfig;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class FieldProtectorProcessor extends SingleLaneRecordProcessor {

  /**
   * Attribute keys that start with this prefix carry a classification, and the rest of the key is
   * compared with the selected rule ids; for example, a key of sdp.classification.X yields rule id
   * X.
   */
  private static final String CLASSIFICATION_ATTRIBUTE_PREFIX = "sdp.classification.";

  private final FieldProtector protector;
  private final CatalogRulesConfig catalogRulesConfig;
  private DefaultErrorRecordHandler errorRecordHandler;
  private Set<String> selectedCatalogRules;

  public FieldProtectorProcessor(FieldProtector protector, CatalogRulesConfig catalogRulesConfig) {
    this.catalogRulesConfig = catalogRulesConfig;
    this.protector = protector;
  }

  @Override
  protected List<Stage.ConfigIssue> init() {
    List<Stage.ConfigIssue> result = super.init();
    result.addAll(protector.init(this.getInfo(), getContext()));
    this.errorRecordHandler = new DefaultErrorRecordHandler(getContext());
    this.selectedCatalogRules = catalogRulesConfig.getCatalogRulesIds();
    return result;
  }

  @Override
  public void destroy() {
    protector.destroy();
    super.destroy();
  }

  @Override
  protected void process(Record record, SingleLaneProcessor.SingleLaneBatchMaker batchMaker) throws StageException {
    Set<String> matchedFieldPaths = getMatchedFieldPaths(record);
    FieldBatch batch = new RecordBasedFieldBatch(record, matchedFieldPaths.iterator());

    List<StageException> stageExceptions = new LinkedList<>();
    // protector.process advances the batch itself, and it throws after moving onto the bad field,
    // so this loop resumes with the remaining fields and one failure doesn't stop the others.
    while (batch.hasNext()) {
      try {
        protector.process(batch);
      } catch (StageException e) {
        stageExceptions.add(e);
      }
    }
    if (stageExceptions.isEmpty()) {
      batchMaker.addRecord(record);
    } else {
      for (StageException e : stageExceptions) {
        errorRecordHandler.onError(new OnRecordErrorException(record, Errors.PROTECTOR_0006, e));
      }
    }
  }

  private Set<String> getMatchedFieldPaths(Record record) {
    // A field matches when one of its classification attributes names a selected catalog rule
    return record.getEscapedFieldPaths().stream().filter(path-> {
      Map<String, String> attributes = record.get(path).getAttributes();
      return attributes != null && attributes.keySet().stream()
          // Only consider classification attributes
          .filter(attr -> attr.startsWith(CLASSIFICATION_ATTRIBUTE_PREFIX))
          .map(attr -> attr.substring(CLASSIFICATION_ATTRIBUTE_PREFIX.length()))
          .anyMatch(category -> selectedCatalogRules.contains(category));
    }).collect(Collectors.toSet());
  }
}

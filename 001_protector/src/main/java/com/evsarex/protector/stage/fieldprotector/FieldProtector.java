package com.evsarex.protector.stage.fieldprotector;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldBatch;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.base.BaseFieldProcessor;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Field protector transforms the fields of a batch, one field at a time.
 *
 */
public abstract class FieldProtector extends BaseFieldProcessor {

  /**
   * Types that are supported by this protector. Returns an empty set if every type is accepted and
   * {@link #protect(FieldOperator)} will need to handle any given type.
   */
  public abstract Set<Field.Type> supportedTypes();

  /**
   * Called once per field, with the operator positioned on that field. Replacing the field goes
   * through the operator.
   */
  protected abstract void protect(FieldOperator fieldOperator) throws StageException;

  protected List<Stage.ConfigIssue> initProtector() {
    return Collections.emptyList();
  }

  @Override
  protected List<Stage.ConfigIssue> init() {
    List<Stage.ConfigIssue> result = super.init();
    result.addAll(initProtector());
    return result;
  }

  @Override
  public void process(FieldBatch batch) throws StageException {
    process(batch, true);
  }

  /**
   * When checkTypes is false, the protector must cope with any type itself. The first unsupported
   * field throws PROTECTOR_0005, which stops processing of the remaining fields in this call.
   */
  public void process(FieldBatch batch, boolean checkTypes) throws StageException {
    while (batch.next()) {
      if (checkTypes) {
        Field.Type originalType = batch.getField().getType();
        if (!supportsType(originalType)) {
          throw new StageException(Errors.PROTECTOR_0005, originalType);
        }
      }

      protect(batch);
    }
  }

  public boolean supportsType(Field.Type type) {
    // An empty set means every type is accepted.
    return supportedTypes().isEmpty() || supportedTypes().contains(type);
  }
};

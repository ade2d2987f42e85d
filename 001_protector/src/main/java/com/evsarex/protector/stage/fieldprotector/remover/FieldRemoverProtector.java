/*
 * Protector that removes each field handed to it: protect asks the field operator to drop the
 * field instead of replacing its value.
 */
package com.evsarex.protector.stage.fieldprotector.remover;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;

import java.util.Collections;
import java.util.Set;

@StageDef(
    version = 1,
    label = "Drop Field",
    onlineHelpRefUrl = "index.html?contextID=concept_a4v_fkp_x2b"
)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(preconditions = true, onErrorRecord = true)
public class FieldRemoverProtector extends FieldProtector {

  @Override
  public Set<Field.Type> supportedTypes() {
    // Returns an empty set, since dropping a field needs no conversion of its value.
    return Collections.emptySet();
  }

  @Override
  protected void protect(FieldOperator fieldOperator) {
    fieldOperator.drop();
  }
}

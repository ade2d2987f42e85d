/*
 * Replaces each field's value with the result of evaluating an expression language format picked
 * by the field's data category. initProtector builds the evaluator once. protect then, for each
 * field, asks StandardMaskConfig for the format, binds the field into fresh variables for the
 * field and category functions, and evaluates the format.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELVars;
import com.evsarex.protector.el.ElUtils;
import com.evsarex.protector.el.FieldEL;
import com.evsarex.protector.el.category.CREDIT_CARD;
import com.evsarex.protector.el.category.CategoryElHelper;
import com.evsarex.protector.el.category.EMAIL;
import com.evsarex.protector.el.category.US_PHONE;
import com.evsarex.protector.el.category.US_SSN;
import com.evsarex.protector.el.category.US_ZIP_CODE;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@StageDef(
    version = 1,
    label = "Standard Mask",
    onlineHelpRefUrl = "index.html?contextID=concept_sqj_jyk_4fb"
)
@ConfigGroups(StandardMaskFieldGroups.class)
@HideStage({
    HideStage.Type.FIELD_PROCESSOR
})
@HideConfigs(preconditions = true, onErrorRecord = true)
public class StandardMaskFieldProtector extends FieldProtector {

  @ConfigDefBean
  public StandardMaskConfig config = new StandardMaskConfig();

  // The constructor fills this with every Field.Type, so this protector accepts fields of any
  // type.
  private final Set<Field.Type> supportedTypes = new HashSet<>();

  // Built once in initProtector with the field and category EL functions and reused for every field.
  private ELEval eval;

  public StandardMaskFieldProtector() {
    supportedTypes.addAll(Arrays.asList(Field.Type.values()));
  }


  @Override
  protected List<Stage.ConfigIssue> initProtector() {
    // Registers the field functions and the five category function classes, matching the elDefs
    // allowed on the custom format settings.
    eval = getContext().createELEval("", FieldEL.class, CREDIT_CARD.class, US_SSN.class, US_PHONE.class,
                                     US_ZIP_CODE.class, EMAIL.class);
    return Collections.emptyList();
  }

  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }

  @Override
  protected void protect(FieldOperator fieldOperator) throws StageException {
    // New variables for each call keep one field's bindings from reaching the next field.
    ELVars vars = getContext().createELVars();

    // The FieldOperator also serves as the RecordField from which the categories are read. An
    // unsupported category throws IllegalStateException here, before anything is evaluated.
    String expression = config.getFinalFormat(fieldOperator);
    FieldEL.setRecordFieldInContext(vars, fieldOperator);
    // Both bindings must be set before evaluation, because a format may call functions from either
    // library.
    CategoryElHelper.setRecordFieldInContext(vars, fieldOperator);

    fieldOperator.replace(ElUtils.evaluateToField(eval, vars, expression));
  }
}

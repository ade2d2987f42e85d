/*
 * Replaces each protected field with the result of a configured EL expression. The evaluator is
 * created once in initProtector. protect then builds fresh variables for each field and exposes
 * the current field through both FieldEL and CategoryElHelper. It evaluates the expression into a
 * new Field that takes the old one's place, and every field type is accepted.
 */
package com.evsarex.protector.stage.fieldprotector.expression;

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
import com.evsarex.protector.el.category.CategoryElHelper;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@StageDef(version = 1, label = "Expression Evaluator", onlineHelpRefUrl = "index.html?contextID=concept_gzt_skt_kfb")
@ConfigGroups(ExpressionFieldGroups.class)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(preconditions = true, onErrorRecord = true)
public class ExpressionFieldProtector extends FieldProtector {

  @ConfigDefBean
  public ExpressionConfig config = new ExpressionConfig();

  private final Set<Field.Type> supportedTypes = new HashSet<>();
  private ELEval expressionEval;

  /**
   * Fills supportedTypes with every Field.Type value, so this protector filters out no field type.
   */
  public ExpressionFieldProtector() {
    supportedTypes.addAll(Arrays.asList(Field.Type.values()));
  }

  @Override
  protected List<Stage.ConfigIssue> initProtector() {
    // protect relies on this evaluator, so initProtector must run before any field is protected.
    // The empty list means no configuration issues are reported.
    expressionEval = getContext().createELEval("expression");
    return Collections.emptyList();
  }

  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }

  @Override
  public void protect(FieldOperator fieldOperator) throws StageException {
    // Variables are created anew on each call, so the field set here is the only one the
    // expression sees.
    ELVars vars = getContext().createELVars();
    FieldEL.setRecordFieldInContext(vars, fieldOperator);
    CategoryElHelper.setRecordFieldInContext(vars, fieldOperator);
    fieldOperator.replace(ElUtils.evaluateToField(expressionEval, vars, config.expression));
  }

}

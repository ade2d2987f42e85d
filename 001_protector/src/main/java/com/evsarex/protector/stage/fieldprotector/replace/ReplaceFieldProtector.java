/*
 * Protector that overwrites each matched field with one fixed value. The value is built once in
 * initProtector from ReplaceConfig's type and text. protect then hands that same built field to
 * the operator for every field it receives, so initProtector must run before protect.
 */
package com.evsarex.protector.stage.fieldprotector.replace;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.protector.stage.fieldprotector.Errors;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@StageDef(
    version = 1,
    label = "Replace Values",
    onlineHelpRefUrl = "index.html?contextID=concept_ds2_3kp_x2b"
)
@ConfigGroups(ReplaceFieldGroups.class)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(preconditions = true, onErrorRecord = true)
public class ReplaceFieldProtector extends FieldProtector {

  @ConfigDefBean
  public ReplaceConfig config = new ReplaceConfig();
  /**
   * Filled from the replace chooser values, so the accepted types follow whatever that chooser
   * lists.
   */
  private final Set<Field.Type> supportedTypes = new HashSet<>();
  /**
   * Set only in initProtector; it stays null if the configured value could not be converted.
   */
  private Field replacementField;

  public ReplaceFieldProtector() {
    // Each chooser value is an enum constant name, turned back into a Field.Type with valueOf.
    for (String t: new ReplaceSupportedFieldTypes().getValues()) {
      supportedTypes.add(Field.Type.valueOf(t));
    }
  }

  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }

  @Override
  protected List<Stage.ConfigIssue> initProtector() {
    List<Stage.ConfigIssue> issues = new ArrayList<>();
    // The base class issues go in first, so they are still reported if the conversion below fails.
    issues.addAll(super.initProtector());

    // Any exception from the conversion is caught and turned into a PROTECTOR_0009 issue on
    // config.targetValue, instead of failing init. The issue carries the text, the type and the
    // exception text.
    try {
      replacementField = Field.create(config.targetType, config.targetValue);
    } catch (Exception e) {
      issues.add(getContext().createConfigIssue(
          ReplaceGroups.REPLACE.name(),
          "config.targetValue",
          Errors.PROTECTOR_0009,
          config.targetValue,
          config.targetType,
          e.toString()
      ));
    }
    return issues;
  }

  @Override
  public void protect(FieldOperator fieldOperator) {
    fieldOperator.replace(replacementField);
  }
}

package com.evsarex.protector.stage.fieldprotector.scripting;

import java.util.Map;

/**
 * Callbacks a script reaches through sdc.fieldOperator to change the current field or the header
 * attributes of its record.
 */
public interface ScriptingProtectorFieldOperator {

  /**
   * Replaces the current {@link com.evsarex.pipeline.api.Field} with the specified value.
   *
   * @param scriptField the new value for the field.
   */
  public void updateField(ScriptField scriptField);

  public void dropField();

  public void updateRecordAttributes(Map<String, String> headerAttributes);

  public void dropRecordAttributes();

}

/*
 * Holds the view of one field that a script sees. value is the only mutable member and is what
 * updateField converts back into a Field; name, path, the wrapped parent record and the attributes
 * are read from the FieldOperator when the snapshot is built.
 */
package com.evsarex.protector.stage.fieldprotector.scripting;

import com.evsarex.pipeline.api.FieldOperator;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ScriptField {

  public Object value;
  public final String fieldName;
  public final String fieldPath;
  public final Map<String, String> attributes;
  public final ScriptRecord parentRecord;

  ScriptField(FieldOperator fieldOperator, Object scriptObject) {
    this.value = scriptObject;
    this.fieldName = fieldOperator.getFieldName();
    this.fieldPath = fieldOperator.getFieldPath();
    this.parentRecord = new ScriptRecord(fieldOperator.getRecord());
    Set<String> fieldAttributeNames = fieldOperator.getField().getAttributeNames();
    // Attributes are copied into a new map, so a script can edit them freely; they reach the field
    // only when updateField sets them.
    this.attributes = new HashMap<>();
    for (String key: fieldAttributeNames) {
      attributes.put(key, fieldOperator.getField().getAttribute(key));
    }
  }

}

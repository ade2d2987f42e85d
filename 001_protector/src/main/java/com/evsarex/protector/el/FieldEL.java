/*
 * Lets EL expressions read the record field being processed through functions under the f prefix.
 * A caller stores the field in the ELVars of an evaluation with setRecordFieldInContext. Each
 * function then reads it back from the variables in scope of the evaluation in progress and
 * returns the field's type, path, name, value or a named attribute. The functions can only find
 * the field if the expression is evaluated with the ELVars that received it.
 */
package com.evsarex.protector.el;

import com.evsarex.pipeline.api.ElFunction;
import com.evsarex.pipeline.api.ElParam;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELVars;
import com.evsarex.pipeline.api.impl.Utils;

public class FieldEL {

  /**
   * Key shared by the setter and the reader; changing it on one side only would leave the
   * functions without a field.
   */
  private static final String RECORD_FIELD_VAR = "recordField";

  private static RecordField getFieldInContext() {
    // The cast assumes that whatever is stored under the key is a RecordField.
    return (RecordField) ELEval.getVariablesInScope().getContextVariable(RECORD_FIELD_VAR);
  }

  public static void setRecordFieldInContext(ELVars variables, RecordField recordField) {
    // Null variables are rejected at once with a message naming the parameter.
    Utils.checkNotNull(variables, "variables");
    variables.addContextVariable(RECORD_FIELD_VAR, recordField);
  }

  @ElFunction(
    prefix = "f",
    name = "type",
    description = "Returns the type of the field"
  )
  public static Field.Type getType() {
    return getFieldInContext().getField().getType();
  }

  @ElFunction(
    prefix = "f",
    name = "path",
    description = "Returns the value of the path to the field in context, with respect to its containing record"
  )
  public static String getPath() {
    return getFieldInContext().getFieldPath();
  }

  @ElFunction(
    prefix = "f",
    name = "name",
    description = "Returns the name of the field, with respect to its containing record"
  )
  public static String getName() {
    return getFieldInContext().getFieldName();
  }

  @ElFunction(
    prefix = "f",
    name = "value",
    description = "Returns the value of the field in context"
  )
  public static Object getValue() {
    return getFieldInContext().getField().getValue();
  }

  @ElFunction(
    prefix = "f",
    name = "attribute",
    description = "Returns the specified attribute value of the field in context"
  )
  public static String getAttribute(@ElParam("attrName") String attrName) {
    // The attribute is read from the field by name.
    return getFieldInContext().getField().getAttribute(attrName);
  }
}

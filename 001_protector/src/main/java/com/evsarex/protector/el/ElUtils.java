/*
 * Helpers for evaluating EL expressions. evaluate runs an expression and lets a StageException
 * raised inside it surface as itself. evaluateToField builds on evaluate and wraps the untyped
 * result in a Field whose type getTypeFromObject infers from the value's runtime class.
 */
package com.evsarex.protector.el;

import com.google.common.base.Throwables;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELEvalException;
import com.evsarex.pipeline.api.el.ELVars;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ElUtils {

  public static Field evaluateToField(ELEval eval, ELVars vars, String expression) throws StageException {
    Object newValue = evaluate(eval, vars, expression, Object.class);
    // The field type follows the runtime class of the result, so an expression yielding the
    // Integer 5 becomes an INTEGER field.
    return Field.create(getTypeFromObject(newValue), newValue);
  }

  public static Object evaluate(ELEval eval, ELVars vars, String expression, Class returnType)
      throws StageException {
    try {
      return eval.eval(vars, expression, returnType);
    } catch (ELEvalException e) {
      // Unwrap the stage exception in case if it is thrown from inside an EL.
      for (Throwable parent = e.getCause(); parent != null; parent = parent.getCause()) {
        // Walks the cause chain from the outermost cause inward; the first cause that is a
        // StageException or an unchecked exception is rethrown unchanged, ending the loop.
        Throwables.propagateIfPossible(parent, StageException.class);
      }

      // No cause qualified, so the original ELEvalException propagates.
      throw e;
    }
  }

  /**
   * Checks run in order and the first match wins, which is what lets LinkedHashMap be tested
   * before the general Map case.
   */
  public static Field.Type getTypeFromObject(Object result) {
    if (result instanceof Double) {
      return Field.Type.DOUBLE;
    } else if (result instanceof Long) {
      return Field.Type.LONG;
    } else if (result instanceof BigDecimal) {
      return Field.Type.DECIMAL;
    } else if (result instanceof Date) {
      return Field.Type.DATETIME;
    } else if (result instanceof Short) {
      return Field.Type.SHORT;
    } else if (result instanceof Boolean) {
      return Field.Type.BOOLEAN;
    } else if (result instanceof Byte) {
      return Field.Type.BYTE;
    } else if (result instanceof byte[]) {
      return Field.Type.BYTE_ARRAY;
    } else if (result instanceof Character) {
      return Field.Type.CHAR;
    } else if (result instanceof Float){
      return Field.Type.FLOAT;
    } else if (result instanceof Integer) {
      return Field.Type.INTEGER;
    } else if (result instanceof String) {
      return Field.Type.STRING;
    } else if (result instanceof LinkedHashMap) {
      // LinkedHashMap is a subclass of map,
      // but we want to store the results as a list map,
      // to preserve the order of map entries
      return Field.Type.LIST_MAP;
    } else if (result instanceof Map) {
      // Any other Map, such as a HashMap, keeps no entry order and becomes MAP.
      return Field.Type.MAP;
    } else if (result instanceof List) {
      return Field.Type.LIST;
    }
    // Null, for which every instanceof test is false, and any class not listed above both fall
    // back to STRING.
    return Field.Type.STRING;
  }

}

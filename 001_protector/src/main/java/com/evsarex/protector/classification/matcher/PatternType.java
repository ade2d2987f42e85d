/*
 * Names which part of a field a pattern-based matcher tests (its path, its value or its name),
 * each with a display label.
 */
package com.evsarex.protector.classification.matcher;

import com.evsarex.pipeline.api.Label;

public enum PatternType implements Label {

  FIELD_PATH("Field Path"),
  FIELD_VALUE("Field Value"),
  FIELD_NAME("Field Name"),
  ;

  private final String label;

  PatternType(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }

  /**
   * A null or empty argument list gives false.
   */
  public boolean isOneOf(PatternType... types) {
    if (types == null) {
      return false;
    }
    for (PatternType t : types) {
      if (this == t) {
        return true;
      }
    }
    return false;
  }

}

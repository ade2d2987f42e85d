package com.evsarex.protector.api.classification;

import com.evsarex.pipeline.api.RecordField;

/**
 * Adds a text view of the field value on top of RecordField, so matchers can work with a string.
 */
public interface ClassifierContext extends RecordField {

  /**
   * Return string representation of this field's value.
   *
   * @return String representation of this value.
   */
  String getFieldValueAsString();

}

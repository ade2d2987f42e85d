// Stand-in for the pipeline host: one field of a record, seen together with its path and name.
package com.evsarex.pipeline.api;

public interface RecordField {
  String getFieldPath();

  String getFieldName();

  Field getField();

  Record getRecord();
}

// Stand-in for the pipeline host: a record field that can be replaced or dropped in its record.
package com.evsarex.pipeline.api;

public interface FieldOperator extends RecordField {
  void replace(Field field);

  void drop();
}

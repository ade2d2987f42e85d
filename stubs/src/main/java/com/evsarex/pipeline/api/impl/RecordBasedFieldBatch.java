// Stand-in for the pipeline host: walks the given field paths of one record.
package com.evsarex.pipeline.api.impl;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldBatch;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.stub.FieldPath;

import java.util.Iterator;

public class RecordBasedFieldBatch implements FieldBatch {
  private final Record record;
  private final Iterator<String> paths;
  private String path;

  public RecordBasedFieldBatch(Record record, Iterator<String> paths) {
    this.record = record;
    this.paths = paths;
  }

  @Override
  public boolean hasNext() {
    return paths.hasNext();
  }

  @Override
  public boolean next() {
    path = paths.hasNext() ? paths.next() : null;
    return path != null;
  }

  @Override
  public String getFieldPath() {
    return path;
  }

  @Override
  public String getFieldName() {
    return FieldPath.name(path);
  }

  @Override
  public Field getField() {
    return record.get(path);
  }

  @Override
  public Record getRecord() {
    return record;
  }

  @Override
  public void replace(Field field) {
    record.set(path, field);
  }

  @Override
  public void drop() {
    record.delete(path);
  }
}

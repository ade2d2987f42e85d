/*
 * Presents a set of records as a pipeline Batch with a fixed source entity name and no source
 * offset. Records come back in the set's own iteration order.
 */
package com.evsarex.protector.interceptor;

import com.evsarex.pipeline.api.Batch;
import com.evsarex.pipeline.api.Record;

import java.util.Iterator;
import java.util.Set;

/**
 * Helper implementation of Batch interface that reads records from
 * stored set.
 */
public class RecordSetBatch implements Batch {
  /**
   * The set is stored as given, so any change made to it after construction shows up in
   * getRecords.
   */
  Set<Record> records;

  public RecordSetBatch(Set<Record> records) {
    this.records = records;
  }

  @Override
  public String getSourceEntity() {
    return "interceptor-security-violation-batch";
  }

  @Override
  public String getSourceOffset() {
    return null;
  }

  @Override
  public Iterator<Record> getRecords() {
    return records.iterator();
  }
}

// Stand-in for the pipeline host: a plain target that keeps the records written to it; the runner prints
// them, with their header attributes.
package com.evsarex.pipeline.stub;

import com.evsarex.pipeline.api.Batch;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecurityViolationTarget implements com.evsarex.pipeline.api.Target {
  private final List<Record> records = new ArrayList<>();

  @Override
  public List<ConfigIssue> init(Info info, Stage.Context context) {
    return new ArrayList<>();
  }

  @Override
  public void write(Batch batch) {
    for (Iterator<Record> it = batch.getRecords(); it.hasNext(); ) {
      records.add(it.next());
    }
  }

  /** The records written so far. */
  public List<Record> getRecords() {
    return records;
  }

  @Override
  public void destroy() {
  }
}

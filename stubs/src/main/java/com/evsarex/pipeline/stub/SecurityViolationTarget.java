// Stand-in for the pipeline host: a plain target that keeps and prints the records written to it.
package com.evsarex.pipeline.stub;

import com.evsarex.pipeline.api.Batch;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SecurityViolationTarget implements com.evsarex.pipeline.api.Target {
  private final List<Record> records = new ArrayList<>();

  @Override
  public List<ConfigIssue> init(Info info, Stage.Context context) {
    return new ArrayList<>();
  }

  @Override
  public void write(Batch batch) {
    for (Iterator<Record> it = batch.getRecords(); it.hasNext(); ) {
      Record record = it.next();
      Map<String, String> header = new LinkedHashMap<>();
      for (String name : record.getHeader().getAttributeNames()) {
        header.put(name, record.getHeader().getAttribute(name));
      }
      System.out.println("Security violation: header " + header + ", fields " + record.get());
      records.add(record);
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

package com.evsarex.protector.stage.fieldprotector.scripting;

import com.evsarex.pipeline.api.Record;

import java.util.HashMap;
import java.util.Map;

/**
 * Script-side view of the record that holds the current field: its header attributes.
 */
public class ScriptRecord {

  /**
   * A copy of the header attributes, so script edits reach the record only when
   * sdc.fieldOperator.updateRecordAttributes applies them.
   */
  public final Map<String, String> attributes;

  ScriptRecord(Record record) {
    Record.Header header = record.getHeader();
    this.attributes = new HashMap<>();
    for (String name : header.getAttributeNames()) {
      attributes.put(name, header.getAttribute(name));
    }
  }

}

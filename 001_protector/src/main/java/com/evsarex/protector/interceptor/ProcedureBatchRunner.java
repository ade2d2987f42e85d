/*
 * Groups the fields that need protection by RuntimeProcedure, runs each procedure over its fields,
 * and applies the results to the records. Callers add entries with addFieldToProtect and then call
 * executeProtection. Each procedure reads its fields through a FieldBatchImpl cursor. For whole
 * fields, replace and drop write straight to the record. For free-form matches, they queue a
 * fragment edit, and the queued edits are applied only after every procedure has run. Fields that
 * a procedure neither replaced nor dropped are returned as unprotected paths per record.
 */
package com.evsarex.protector.interceptor;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.protector.api.HeaderAttributes;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationLocation;
import com.evsarex.protector.api.policy.SdpFreeFormDetection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProcedureBatchRunner {

  private final Map<RuntimeProcedure, List<Entry>> fieldsToProtect = new HashMap<>();
  /**
   * Free-form edits are grouped under the original Field object, so all matches found in one
   * string are rewritten together in a single pass.
   */
  private final Map<Field, PostAction> postActions = new HashMap<>();
  /**
   * Result of executeProtection: for each record, the paths of fields that were visited but
   * neither replaced nor dropped.
   */
  private final Map<Record, Set<String>> unprotectedRecords = new HashMap<>();
  private final SdpFreeFormDetection freeFormConfiguration;

  /**
   * Cursor over one procedure's entries. It starts before the first item, so next() must be called
   * before any getter is used.
   */
  private class FieldBatchImpl implements DataProtectorFieldBatch {
    /** Iterator of all items for proper procedure */
    private final Iterator<Entry> items;

    /** Current processed item */
    private Entry currentItem;
    /**
     * Set by replace or drop and cleared on every move; next() reads it to decide whether the item
     * being left was handled.
     */
    private boolean fieldProtected;

    public FieldBatchImpl(Iterator<Entry> items) {
      this.items = items;
      this.currentItem = null;
    }

    /**
     * Runs next() until the cursor is exhausted, so entries the procedure skipped or never reached
     * are still recorded as unprotected. If the procedure already finished the iteration, the
     * first call returns false and nothing is recorded twice.
     */
    public void finalizeBatch() {
      while (next());
    }

    @Override
    public boolean hasNext() {
      return items.hasNext();
    }

    @Override
    public boolean next() {
      // If user didn't protect the current field, we have to remember it
      if(currentItem != null && !fieldProtected) {
        unprotectedRecords
          .computeIfAbsent(getRecord(), r -> new HashSet<>())
          .add(getFieldPath());
      }

      fieldProtected = false;
      // Clearing currentItem makes haveCurrentItem report false and stops a later next() from
      // recording the last item again.
      if(!items.hasNext()) {
        currentItem = null;
        return false;
      }

      currentItem = items.next();
      return true;
    }

    @Override
    public String getFieldPath() {
      return currentItem.fieldPath;
    }

    @Override
    public String getFieldName() {
      return currentItem.fieldName;
    }

    @Override
    public Field getField() {
      return currentItem.getField();
    }

    @Override
    public Record getRecord() {
      return currentItem.record;
    }

    @Override
    public void replace(Field replacement) {
      currentItem.replace(replacement);
      fieldProtected = true;
    }

    @Override
    public void drop() {
      currentItem.drop();
      fieldProtected = true;
    }

    @Override
    public Map<String, Double> getClassifications() {
      return currentItem.classifications;
    }

    @Override
    public boolean haveCurrentItem() {
      return currentItem != null;
    }
  }

  /**
   * Snapshot of one field to protect together with its classification scores; subclasses decide
   * how replace and drop reach the record.
   */
  private abstract class Entry {
    final Map<String, Double> classifications;
    final Record record;
    final Field field;
    final String fieldPath;
    final String fieldName;

    Entry(RecordField field,  Map<String, Double> classifications) {
      this.record = field.getRecord();
      this.field = field.getField();
      this.fieldName = field.getFieldName();
      this.fieldPath = field.getFieldPath();
      this.classifications = classifications;
    }

    public Field getField() {
      return field;
    }

    public abstract void replace(Field replacement);
    public abstract void drop();
  }

  private class NormalEntry extends Entry {

    NormalEntry(RecordField field,  Map<String, Double> classifications) {
      super(field, classifications);
    }

    @Override
    public void replace(Field replacement) {
      // The replacement inherits the data-protector headers of the original field and is tagged as
      // protected before it overwrites the field at its path.
      HeaderAttributes.replicateDataProtectorHeaders(field, replacement);
      replacement.setAttribute(HeaderAttributes.PROTECTED_TAG, "true");
      record.set(fieldPath, replacement);
    }

    @Override
    public void drop() {
      record.delete(fieldPath);
    }
  }

  /**
   * Covers the span [start, end) of a string field found by free-form detection. The procedure
   * sees only that substring, and its edits are deferred to a PostAction.
   */
  private class FreeFormEntry extends Entry {
    final FreeFormClassificationLocation location;
    Field subField;

    FreeFormEntry(RecordField field,  Map<String, Double> classifications, FreeFormClassificationLocation location) {
      super(field, classifications);
      this.location = location;
    }

    @Override
    public Field getField() {
      // The substring is built once and cached. For example, the value "call 555-1234" with
      // location 5..13 yields "555-1234".
      if(subField == null) {
        subField = Field.create(
          Field.Type.STRING,
          field.getValueAsString().substring(location.getStart(), location.getEnd())
        );
      }
      return subField;
    }

    @Override
    public void replace(Field replacement) {
      // This only queues the new text; the record stays unchanged until executePostActions runs.
      PostAction postAction = postActions.computeIfAbsent(field, f -> new PostAction(record, fieldPath));
      postAction.replaceFragments.add(new PostAction.ReplaceFragment(location, replacement.getValueAsString()));
    }

    @Override
    public void drop() {
      PostAction postAction = postActions.computeIfAbsent(field, f -> new PostAction(record, fieldPath));
      // A null replacement string marks the span for removal, so no prefix or suffix is added for
      // it.
      postAction.replaceFragments.add(new PostAction.ReplaceFragment(location, null));
    }
  }

  private static class PostAction {
    final List<ReplaceFragment> replaceFragments;
    final Record record;
    final String fieldPath;

    private static class ReplaceFragment {
      final FreeFormClassificationLocation location;
      final String replacementString;

      ReplaceFragment(FreeFormClassificationLocation location, String replacement) {
        this.location = location;
        this.replacementString = replacement;
      }
    }

    PostAction(Record record, String fieldPath) {
      this.record = record;
      this.fieldPath = fieldPath;
      this.replaceFragments = new ArrayList<>();
    }
  }

  public ProcedureBatchRunner(SdpFreeFormDetection freeFormConfiguration) {
    this.freeFormConfiguration = freeFormConfiguration;
  }

  public void addFieldToProtect(RuntimeProcedure procedure, RecordField recordField, Map<String, Double> classifications) {
    fieldsToProtect.computeIfAbsent(procedure, k -> new ArrayList<>()).add(new NormalEntry(recordField, classifications));
  }

  public void addFieldToProtect(
    RuntimeProcedure procedure,
    RecordField recordField,
    Map<String, Double> classifications,
    FreeFormClassificationLocation location
  ) {
    fieldsToProtect.computeIfAbsent(procedure, k -> new ArrayList<>()).add(new FreeFormEntry(recordField, classifications, location));
  }

  /**
   * Each procedure processes its batch, and the batch is then finalized so that skipped fields are
   * recorded. Free-form edits are applied only after every procedure has run. A StageException
   * from a procedure leaves any later procedures unrun and applies no free-form edits.
   */
  public Map<Record, Set<String>> executeProtection() throws StageException {
    // Invoke as per procedure
    for(Map.Entry<RuntimeProcedure, List<Entry>> entry : fieldsToProtect.entrySet()) {
      FieldBatchImpl fieldBatch = new FieldBatchImpl(entry.getValue().iterator());
      entry.getKey().process(fieldBatch);
      fieldBatch.finalizeBatch();
    }

    // Substitution of free form - we need to do this in two steps, first pass will collect all replacements per record and field
    executePostActions();

    return unprotectedRecords;
  }

  private void executePostActions() {
    for(Map.Entry<Field, PostAction> entry : postActions.entrySet()) {
      Field field = entry.getKey();
      PostAction action = entry.getValue();

      // Sort replacements by location in the string
      action.replaceFragments.sort((a, b) -> Integer.compare(a.location.getStart(), b.location.getStart()));

      // Perform substitution
      String originalValue = field.getValueAsString();
      StringBuilder builder = new StringBuilder();

      // Example: "id 12 and 34" has span 3..5 replaced by "X" and span 10..12 dropped. With prefix
      // "<" and suffix ">", the result is "id <X> and ".
      int lastEnd = 0;
      for(PostAction.ReplaceFragment fragment : action.replaceFragments) {
        // Added skipped text
        builder.append(originalValue, lastEnd, fragment.location.getStart());

        // If this is substitution (not dropped), we need to add prefix and suffix as well
        if(fragment.replacementString != null) {
          builder.append(freeFormConfiguration.getProtectionPrefix());
          builder.append(fragment.replacementString);
          builder.append(freeFormConfiguration.getProtectionSuffix());
        }

        lastEnd = fragment.location.getEnd();
      }

      // Append rest of the text that we haven't seen
      builder.append(originalValue, lastEnd, originalValue.length());

      // Create replacement field and reflect original headers
      Field replacementField = Field.create(Field.Type.STRING, builder.toString());
      // The rebuilt string field carries over the original field's data-protector headers.
      HeaderAttributes.replicateDataProtectorHeaders(field, replacementField);

      // The whole field at its path is overwritten with the rebuilt string.
      action.record.set(action.fieldPath, replacementField);
    }
  }
}

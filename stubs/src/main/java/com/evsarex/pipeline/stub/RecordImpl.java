// Stand-in for the pipeline host: the host's record, a tree of fields under one root field.
package com.evsarex.pipeline.stub;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.StageException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecordImpl implements Record {
  private final Map<String, String> headerAttributes = new LinkedHashMap<>();
  private final Header header = new Header() {
    @Override
    public String getAttribute(String name) {
      return headerAttributes.get(name);
    }

    @Override
    public void setAttribute(String name, String value) {
      headerAttributes.put(name, value);
    }

    @Override
    public void deleteAttribute(String name) {
      headerAttributes.remove(name);
    }

    @Override
    public Set<String> getAttributeNames() {
      return new LinkedHashSet<>(headerAttributes.keySet());
    }
  };
  private Field root;

  public RecordImpl(Field root) {
    this.root = root;
  }

  @Override
  public Header getHeader() {
    return header;
  }

  @Override
  public Field get() {
    return root;
  }

  @Override
  public Field get(String path) {
    List<Object> segments = FieldPath.parse(path);
    return walk(segments, segments.size());
  }

  @Override
  @SuppressWarnings("unchecked")
  public void set(String path, Field field) {
    List<Object> segments = FieldPath.parse(path);
    if (segments.isEmpty()) {
      root = field;
      return;
    }
    Field parent = walk(segments, segments.size() - 1);
    Object container = parent == null ? null : parent.getValue();
    Object last = segments.get(segments.size() - 1);
    if (last instanceof String name && container instanceof Map) {
      ((Map<String, Field>) container).put(name, field);
    } else if (last instanceof Integer index && container instanceof List) {
      List<Field> list = (List<Field>) container;
      if (index == list.size()) {
        list.add(field);
      } else {
        list.set(index, field);
      }
    } else {
      throw new IllegalArgumentException("No map or list to hold field path: " + path);
    }
  }

  @Override
  public void delete(String path) {
    List<Object> segments = FieldPath.parse(path);
    if (segments.isEmpty()) {
      root = null;
      return;
    }
    Field parent = walk(segments, segments.size() - 1);
    Object container = parent == null ? null : parent.getValue();
    Object last = segments.get(segments.size() - 1);
    if (container instanceof Map<?, ?> map) {
      map.remove(last);
    } else if (container instanceof List<?> list && last instanceof Integer index
        && index >= 0 && index < list.size()) {
      list.remove((int) index);
    }
  }

  @Override
  public Set<String> getEscapedFieldPaths() {
    Set<String> paths = new LinkedHashSet<>();
    for (RecordField field : allFields()) {
      paths.add(field.getFieldPath());
    }
    return paths;
  }

  @Override
  public void forEachField(FieldVisitor visitor) throws StageException {
    for (RecordField field : allFields()) {
      visitor.visit(field);
    }
  }

  @Override
  public String toString() {
    return "Record[header=" + headerAttributes + ", value=" + root + "]";
  }

  /** The field reached by the first count segments, or null. */
  private Field walk(List<Object> segments, int count) {
    Field field = root;
    for (int i = 0; i < count && field != null; i++) {
      Object value = field.getValue();
      Object segment = segments.get(i);
      if (value instanceof Map<?, ?> map) {
        field = (Field) map.get(segment);
      } else if (value instanceof List<?> list && segment instanceof Integer index
          && index >= 0 && index < list.size()) {
        field = (Field) list.get(index);
      } else {
        field = null;
      }
    }
    return field;
  }

  /** Every field, parents before their children, taken before any visitor can change the tree. */
  private List<RecordField> allFields() {
    List<RecordField> fields = new ArrayList<>();
    collect("", "", root, fields);
    return fields;
  }

  private void collect(String path, String name, Field field, List<RecordField> out) {
    if (field == null) {
      return;
    }
    out.add(new VisitedField(path, name, field));
    Object value = field.getValue();
    if (value instanceof Map<?, ?> map) {
      map.forEach((key, child) -> collect(FieldPath.child(path, (String) key), (String) key, (Field) child, out));
    } else if (value instanceof List<?> list) {
      for (int i = 0; i < list.size(); i++) {
        collect(path + "[" + i + "]", name, (Field) list.get(i), out);
      }
    }
  }

  private class VisitedField implements RecordField {
    private final String path;
    private final String name;
    private final Field field;

    VisitedField(String path, String name, Field field) {
      this.path = path;
      this.name = name;
      this.field = field;
    }

    @Override
    public String getFieldPath() {
      return path;
    }

    @Override
    public String getFieldName() {
      return name;
    }

    @Override
    public Field getField() {
      return field;
    }

    @Override
    public Record getRecord() {
      return RecordImpl.this;
    }
  }
}

// Stand-in for the pipeline host: a record, a tree of fields addressed by field paths such as
// "/a/b" or "/list[0]" ("" is the root), with header attributes.
package com.evsarex.pipeline.api;

import java.util.Set;

public interface Record {

  interface Header {
    String getAttribute(String name);

    void setAttribute(String name, String value);

    void deleteAttribute(String name);

    Set<String> getAttributeNames();
  }

  @FunctionalInterface
  interface FieldVisitor {
    void visit(RecordField field) throws StageException;
  }

  Header getHeader();

  Field get();

  /** Returns null when no field has that path. */
  Field get(String path);

  /** Sets the field at the path; its parent map or list must exist. */
  void set(String path, Field field);

  void delete(String path);

  /** Paths of all fields, the root and parents first. */
  Set<String> getEscapedFieldPaths();

  /** Visits every field, the root and parents first. */
  void forEachField(FieldVisitor visitor) throws StageException;
}

package com.evsarex.protector.api.classification.freeform;

import java.util.Objects;

/**
 * Span of a string value where a classification was found. Start is inclusive and end exclusive,
 * as in String.substring(start, end).
 */
public class FreeFormClassificationLocation {

  private final int start;
  private final int end;

  public FreeFormClassificationLocation(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  /**
   * Does this span strictly contain the other? An equal span is not a superset, so several
   * categories and scores can be kept for the same location.
   */
  public boolean isSupersetTo(FreeFormClassificationLocation other) {
    return start <= other.start && other.end <= end && !equals(other);
  }

  /**
   * Do the two spans share at least one character? Spans that only touch do not overlap.
   */
  public boolean overlapsWith(FreeFormClassificationLocation other) {
    return start < other.end && other.start < end;
  }

  /**
   * Number of characters between the two spans, 0 when they touch or overlap.
   */
  public int distanceBetween(FreeFormClassificationLocation other) {
    return Math.max(0, Math.max(other.start - end, start - other.end));
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    FreeFormClassificationLocation that = (FreeFormClassificationLocation) o;
    return start == that.start && end == that.end;
  }

  @Override
  public int hashCode() {
    return Objects.hash(start, end);
  }

  @Override
  public String toString() {
    return "[" + start + ", " + end + ")";
  }
}

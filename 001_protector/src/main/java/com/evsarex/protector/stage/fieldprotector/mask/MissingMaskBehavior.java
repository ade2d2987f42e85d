/*
 * Lists the actions for a field with no mask of matching length. CustomMaskConfig refers to the
 * constant names as strings, so renaming a constant breaks those references.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.Label;

public enum MissingMaskBehavior implements Label {
  TERMINATE_EXECUTION("Terminate Pipeline Execution"),
  APPLY_PARTIAL_MASK("Apply Partial Mask"),
  DROP_FIELD("Drop Field"),
  ;

  private String label;

  MissingMaskBehavior(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return this.label;
  }
}

package com.evsarex.protector.stage.fieldprotector.date;

import com.evsarex.pipeline.api.Label;

/**
 * Each constant needs a matching case in DateFieldProtector.protect, otherwise protect throws.
 */
public enum Format implements Label {
  YYYY("Year (YYYY)"),
  YYYY_MM("Year and month (YYYY-MM)"),
  YYYY_QQ("Year and quarter (YYYY Qn)")
  ;

  private final String label;

  Format(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

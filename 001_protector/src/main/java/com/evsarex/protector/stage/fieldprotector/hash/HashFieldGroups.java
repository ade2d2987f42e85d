/*
 * Declares the one configuration group, labelled Hash, used by the hidden hash field protector
 * stage.
 */
package com.evsarex.protector.stage.fieldprotector.hash;

import com.evsarex.pipeline.api.Label;

public enum HashFieldGroups implements Label {  
  HASH("Hash"),  ;

  private final String label;

  private HashFieldGroups(String label) {
    this.label = label;
  }

  public String getLabel() {
    return this.label;
  }

}

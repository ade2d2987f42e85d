/*
 * Lists the hash processor's two configuration groups, classification rules then hash, each with
 * its display label.
 */
package com.evsarex.protector.stage.fieldprotector.hash;

import com.evsarex.pipeline.api.Label;

public enum HashGroups implements Label {  
  CLASSIFICATION_RULES("Classification Rules"),
  HASH("Hash"),  ;

  private final String label;

  private HashGroups(String label) {
    this.label = label;
  }

  public String getLabel() {
    return this.label;
  }

}

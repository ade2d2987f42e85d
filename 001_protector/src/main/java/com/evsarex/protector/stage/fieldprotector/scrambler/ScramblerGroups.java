/*
 * Lists the scramble stage's two config groups; initProtector reports bound errors under the
 * SCRAMBLER constant's name.
 */
package com.evsarex.protector.stage.fieldprotector.scrambler;

import com.evsarex.pipeline.api.Label;

public enum ScramblerGroups implements Label {
  CLASSIFICATION_RULES("Classification Rules"),
  SCRAMBLER("Scrambler")
  ;

  private final String label;

  ScramblerGroups(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    return label;
  }
}

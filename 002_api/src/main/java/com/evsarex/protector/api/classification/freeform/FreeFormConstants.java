package com.evsarex.protector.api.classification.freeform;

/**
 * Constants used by free form text detection.
 */
public final class FreeFormConstants {
  // A tag that shows up in a rule definition pertaining to free form text.
  public static final String RULE_TAG_ENABLE_FREE_FORM = "enableFreeFormTextDetection";
}

package com.evsarex.protector.api.policy;

/**
 * Determines how to interpret the subject.
 */
public enum SdpSubjectType {
  // The subject is a regular expression.
  CATEGORY_PATTERN,

  // Defunct.
  @Deprecated
  FIELD_PATH,

  /**
   * CATEGORY_PATTERN is the only non-deprecated type; FIELD_PATH pairs with the deprecated
   * SdpProcedure.fieldPath.
   */
  ;
}

package com.evsarex.protector.api;

import com.evsarex.pipeline.api.Field;

/**
 * Constants and functions when manipulating with header attributes set by Data Protector.
 */
public final class HeaderAttributes {

  /**
   * Prefix for all headers set and used by Data Protector.
   */
  public static final String SDP_PREFIX = "sdp.";

  /**
   * Prefix for all headers set and used by Data Protector's Field Classifier.
   */
  public static final String CLASSIFICATION_PREFIX = SDP_PREFIX + "classification.";

  /**
   * Protected by tokenization
   */
  public static final String PROTECTED_TAG = SDP_PREFIX + "protected";

  /**
   * Field was classified by classifier
   */
  public static final String CLASSIFIED_TAG = SDP_PREFIX + "classified";

  /**
   * Fields that have bad transformations on them.
   */
  public static final String CATCHER_FIELDS = SDP_PREFIX + "catcher.fields";

  /**
   * Stage instance that set those attributes.
   */
  public static final String CATCHER_STAGE = SDP_PREFIX + "catcher.stage";

  /**
   * Pipeline on which this was detected.
   */
  public static final String CATCHER_PIPELINE = SDP_PREFIX + "catcher.pipeline";

  /**
   * SDC that wrote this headers.
   */
  public static final String CATCHER_SDC = SDP_PREFIX + "catcher.sdc";


  /**
   * Copy all headers that belongs to Data Protector SDP_PREFIX from field source to field target.
   *
   * @param source Source record where to read headers from.
   * @param target Target record where to write headers to.
   */
  public static void replicateDataProtectorHeaders(Field source, Field target) {
    // Attributes may be null; nothing is copied then. Only keys starting with "sdp." are copied,
    // and the match is case-sensitive. Target attributes without that prefix are never touched
    // here, and the classification and catcher headers are covered because they share the same
    // prefix.
    if(source.getAttributes() != null){
      source.getAttributes()
        .entrySet()
        .stream()
        .filter(e -> e.getKey().startsWith(SDP_PREFIX))
        .forEach(e -> target.setAttribute(e.getKey(), e.getValue()));
    }
  }

}

package com.evsarex.protector.api.classification;

/**
 * All custom tags that can be attached to a field.
 */
public class DiscoveryTags {

  /**
   * Prefix for links
   */
  public static final String TAG_PREFIX_LINK = "LINK_";

  /**
   * This particular tag is a custom one.
   */
  public static final String TAG_PREFIX_CUSTOM = "CUSTOM:";


  /**
   * The baseCategory tag for a given label will contain generic classification of given label.
   *
   * For example this tag can contain string like "e-mail" or "person_name".
   */
  public static final String TAG_BASE_CATEGORY = "baseCategory";

  /**
   * Comments describe how this field was detected.
   */
  public static final String TAG_COMMENT = "comment";

  /**
   * This tag specifies language of the detection. This will be automatically added to all detections.
   */
  public static final String TAG_LANGUAGE = "language";

}

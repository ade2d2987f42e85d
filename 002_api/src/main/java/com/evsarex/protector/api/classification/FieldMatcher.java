package com.evsarex.protector.api.classification;

import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.protector.api.classification.freeform.FreeFormClassificationLocation;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Classifier that given field will decide if it belongs to given label or not.
 *
 * Each classifier must have an empty public constructor. This abstraction operates on raw RecordField without any
 * connection to Record API. That is because we want to allow parent FieldWalker to start walking from any field.
 */
public interface FieldMatcher {

  /**
   * getHints returns an EnumSet of these, so a matcher can declare more than one requirement.
   */
  enum Hints {
    FIELD_PATH_ONLY,
    FIELD_VALUE_ONLY,
    FIELD_TYPE_ONLY,
    FIELD_PATH,
  }

  /**
   * Perform initialization of this {@linkplain FieldMatcher FieldMatcher}.
   *
   * @param config configuration
   * @return List of initialization errors, or an empty list if no errors occurred.
   */
  List<String> init(Map<String, Object> config);

  /**
   * Check if field might belong to currently configured regular expression.
   *
   * @param fieldContext Validated field.
   * @return Validation result.
   */
  MatchResult matches(ClassifierContext fieldContext) throws ClassificationException;

  /**
   * Return what this field matcher requires the most to perform any match.
   */
  EnumSet<Hints> getHints();

  /**
   * Returns true if this instance of {@linkplain FieldMatcher FieldMatcher} can be safely used by multiple threads
   * concurrently, while processing different records.
   *
   * @return <code>true</code> if this instance can be safely used by multiple threads concurrently
   */
  default boolean isThreadSafe() {
    // The default is false, so an instance must not be shared across threads unless the
    // implementation overrides this.
    return false;
  }



  // Support for free form text

  /**
   * Do given regular expression support free form text?
   *
   * This MUST be true for any field matcher based on regular expressions instead of simple native matching.
   */
  default boolean isFreeFormTextSupported() { return false; };

  /**
   * Return list of locations inside given field (either string value or value stored on map/array)
   * where given classification might be present. It's up to the implementation to do quick reduction,
   * that doesn't require full walking of the given free form for each Classification.
   *
   * @return Find bounds for all possible interesting locations.
   */
  default List<FreeFormClassificationLocation> freeFormLocations(ClassifierContext fieldContext) throws ClassificationException {
    // The default throws instead of returning an empty list, so calling this without first
    // checking isFreeFormTextSupported fails at once. Any matcher that returns true there must
    // override both this method and freeFormValidate. Utils.format fills the {} placeholder with
    // the class name.
    throw new IllegalStateException(Utils.format("Matcher {} doesn't support free form text.", getClass().getName()));
  }

  /**
   * Given free form load validate if it might contain specific classification value.
   *
   * While the Matcher can be more verbose it at least MUST return positive result for all classification locations.
   *
   * @param value String to validate
   * @return true or false
   */
  default boolean freeFormValidate(String value) throws ClassificationException {
    // This fails the same way as freeFormLocations when free form text is not supported.
    throw new IllegalStateException(Utils.format("Matcher {} doesn't support free form text.", getClass().getName()));
  }
}

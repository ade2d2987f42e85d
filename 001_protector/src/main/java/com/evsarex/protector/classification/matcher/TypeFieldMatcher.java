package com.evsarex.protector.classification.matcher;

import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.protector.api.classification.ClassifierContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Common base class that normalizes configuration and behavior to execution classifiers against input types.
 *
 * We offer 3 options on "type" configuration:
 *  - FIELD_VALUE
 *  - FIELD_NAME
 *  - FIELD_PATH
 */
public abstract class TypeFieldMatcher extends BaseFieldMatcher {

  /**
   * What value to compare against.
   */
  private PatternType patternType;

  /**
   * Strategy to read value that we're against.
   */
  private Function<ClassifierContext, String> contextToString;

  @Override
  protected List<String> init() {
    // valueOf needs the "type" parameter to spell a PatternType constant exactly, case included.
    // Any other text throws IllegalArgumentException before a strategy is picked.
    patternType = PatternType.valueOf(getRequiredParameter("type", String.class));

    // Initialize the strategy
    switch(patternType) {
      case FIELD_VALUE:
        // A ClassifierContext is a RecordField, which is why the RecordField references below also
        // fit Function<ClassifierContext, String>.
        contextToString = ClassifierContext::getFieldValueAsString;
        break;

      case FIELD_NAME:
        contextToString = RecordField::getFieldName;
        break;

      case FIELD_PATH:
        contextToString = RecordField::getFieldPath;
        break;
      // Only reachable if PatternType gains a constant that this switch does not handle.
      default:
        throw new IllegalStateException(Utils.format("Unrecognized patternType: {}", patternType));
    }

    return new ArrayList<>();
  }

  public PatternType getPatternType() {
    return patternType;
  }

  /**
   * Returns String that should be passed to the concrete implementations to check "matching".
   *
   * Returned string might be null.
   *
   * @param context Classification context
   * @return String to pass as input for concrete implementation
   */
  public String matchAgainst(ClassifierContext context) {
    // Throws NullPointerException if init() has not run, because the strategy is still null.
    return contextToString.apply(context);
  }
}

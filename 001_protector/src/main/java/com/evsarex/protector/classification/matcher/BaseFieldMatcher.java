package com.evsarex.protector.classification.matcher;

import com.evsarex.protector.api.classification.FieldMatcher;
import com.evsarex.protector.api.classification.MatchResult;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Convenience methods for {@link FieldMatcher} implementations.
 */
public abstract class BaseFieldMatcher implements FieldMatcher {

  private Map<String, Object> configuration;

  @Override
  public final List<String> init(Map<String, Object> configuration) {
    this.configuration = configuration;
    return init();
  }

  protected List<String> init() {
    return new LinkedList<>();
  }

  /**
   * @return true if the configuration contains the given parameter
   */
  public boolean hasParameter(String name) {
    // Valid only after init(Map). Before that, configuration is null.
    return configuration.containsKey(name);
  }

  /**
   * Return a required parameter from `parameters` of the given type.
   *
   * @throws IllegalArgumentException if the parameter is not present or of the wrong type.
   */
  protected <T> T getRequiredParameter(String name, Class<T> type) {
    if (!hasParameter(name)) {
      throw new IllegalArgumentException(String.format("parameters did not contain %s", name));
    }

    return getParameter(name, type);
  }

  /**
   * Return an optional parameter from `parameters` of the given type.
   *
   * @throws IllegalArgumentException if the parameter is of the wrong type.
   */
  protected <T> T getOptionalParameter(String name, Class<T> type) {
    if (!hasParameter(name)) {
      return null;
    }

    return getParameter(name, type);
  }

  /**
   * A key present but mapped to null fails on getClass() with a NullPointerException, not an
   * IllegalArgumentException.
   */
  private <T> T getParameter(String name, Class<T> type) {
    Object paramValue = configuration.get(name);

    // Subtypes pass, e.g. an ArrayList for List.class. Generic element types are not checked.
    if (!type.isAssignableFrom(paramValue.getClass())) {
      throw new IllegalArgumentException(String.format(
          "%s parameter was of type %s, but was supposed to be %s",
          name,
          paramValue.getClass().getCanonicalName(),
          type.getCanonicalName()
      ));
    }

    return (T)paramValue;
  }

  protected static MatchResult match() {
    return MatchResult.MATCH;
  }

  protected static MatchResult nonMatch() {
    return MatchResult.NON_MATCH;
  }

  protected static MatchResult undetermined() {
    return MatchResult.UNDETERMINED;
  }

  /**
   * Never yields UNDETERMINED; callers return undetermined() themselves for missing values.
   */
  protected static MatchResult fromBoolean(boolean result) {
    return result ? match() : nonMatch();
  }

}

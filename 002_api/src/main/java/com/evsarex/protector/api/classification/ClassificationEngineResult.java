package com.evsarex.protector.api.classification;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A positive result keeps every probability reported for a classification, so one field can carry
 * several occurrences of the same classification.
 */
public interface ClassificationEngineResult {

  /**
   * Return positive results for this field.
   */
  Map<String, Collection<Double>> getPositiveResults();

  /**
   * Return results for which this engine wasn't able to do clear decision.
   */
  Set<String> getUndeterminedResults();

  /**
   * Add one positive result.
   *
   * @param classification Classification that was identified.
   * @param probability Probability of readiness of this field into this classification.
   */
  void addPositiveResult(String classification, double probability);

  /**
   * Add multiple positive results for this field.
   *
   * @param classification Classification that was identifier.
   * @param probabilities Probabilities of each occurrence
   */
  void addPositiveResults(String classification, Collection<Double> probabilities);

  /**
   * Add one undetermined result.
   *
   * @param classification Classification that wasn't clear.
   */
  void addUndeterminedResult(String classification);

  /**
   * This reports whether any classification was added as undetermined.
   */
  boolean hasUndeterminedResults();

  /**
   * Do shallow clone and return results intended to be consumed by single field.
   *
   * @return a new instance of this class
   */
  ClassificationEngineResult clone();
}

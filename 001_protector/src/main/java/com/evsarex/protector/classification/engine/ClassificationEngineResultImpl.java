/*
 * Collects one engine's verdict for a field: the scores for each category that matched, and the
 * set of categories whose outcome could not be decided. clone gives an independent copy, so a
 * cached partial result can be extended per field. Equality and hashing look only at the positive
 * scores, which lets the type serve as a cache key for aggregation.
 */
package com.evsarex.protector.classification.engine;

import com.google.common.base.Objects;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.evsarex.protector.api.classification.ClassificationEngineResult;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClassificationEngineResultImpl implements ClassificationEngineResult {

  /**
   * A set-backed multimap, so adding the same category and score twice keeps one entry. For
   * example, two rules each giving PII 0.8 leave only {PII=[0.8]}.
   */
  private final Multimap<String, Double> positiveResults = HashMultimap.create();
  private final Set<String> negativeResults = new HashSet<>();
  private final Set<String> undeterminedResults = new HashSet<>();

  @Override
  public Map<String, Collection<Double>> getPositiveResults() {
    // Returns a live view of the multimap, not a snapshot.
    return positiveResults.asMap();
  }

  @Override
  public Set<String> getUndeterminedResults() {
    return undeterminedResults;
  }


  @Override
  public void addPositiveResult(String category, double score) {
    this.positiveResults.put(category, score);
  }

  @Override
  public void addPositiveResults(String category, Collection<Double> scores) {
    this.positiveResults.putAll(category, scores);
  }


  @Override
  public void addUndeterminedResult(String category) {
    this.undeterminedResults.add(category);
  }

  @Override
  public boolean hasUndeterminedResults() {
    return !undeterminedResults.isEmpty();
  }

  @Override
  public ClassificationEngineResult clone() {
    ClassificationEngineResultImpl copy = new ClassificationEngineResultImpl();

    copy.positiveResults.putAll(this.positiveResults);
    copy.negativeResults.addAll(this.negativeResults);
    copy.undeterminedResults.addAll(this.undeterminedResults);

    return copy;
  }

  /**
   * Undetermined categories are ignored, so two results with equal scores but different
   * undetermined sets are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ClassificationEngineResultImpl that = (ClassificationEngineResultImpl) o;
    return Objects.equal(positiveResults, that.positiveResults);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(positiveResults);
  }
}

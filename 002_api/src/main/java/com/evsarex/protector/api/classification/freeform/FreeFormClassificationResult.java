/*
 * Builds the result of classifying one field: each location maps to its categories, and each
 * category maps to the scores it received. The result also records whether two distinct locations
 * overlapped. A caller gets a Builder from builder with a subset behavior, calls addLocation once
 * per match, then calls build. The result holds the builder's own map rather than a copy.
 */
package com.evsarex.protector.api.classification.freeform;

import com.evsarex.protector.api.policy.SdpFreeFormSubsetBehavior;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Location of data classified with classifications.  All
 * locations in the field of the record are paths.  It's up to the user of this
 * information to understand these paths.
 */
public class FreeFormClassificationResult {

  /**
   * OVERLAP is set by addLocation and is never reset back to VALID.
   */
  public enum ResultType {
    VALID,
    OVERLAP,
    ;
  }

  private final Map<FreeFormClassificationLocation, Map<String, Collection<Double>>> detections;
  private final ResultType type;

  public static class Builder {
    private Map<FreeFormClassificationLocation, Map<String, Collection<Double>>> detections;
    private final SdpFreeFormSubsetBehavior subsetBehavior;
    private ResultType type;

    private Builder(SdpFreeFormSubsetBehavior subsetBehavior) {
      this.detections = new HashMap<>();
      this.type = ResultType.VALID;
      this.subsetBehavior = subsetBehavior;
    }

    /**
     * Under MERGE, a location that an existing key contains is dropped along with its score. A
     * location that contains an existing key replaces that key, and the replaced key's category
     * scores are discarded. A location that gets past the loop is added, or, if it is already a
     * key, its score is appended to that category's list.
     */
    public Builder addLocation(FreeFormClassificationLocation location, String category,
        double score) {

      for (FreeFormClassificationLocation detection : detections.keySet()) {
        if (subsetBehavior == SdpFreeFormSubsetBehavior.MERGE && detection.isSupersetTo(location)) {
          return this;
        }

        if (subsetBehavior == SdpFreeFormSubsetBehavior.MERGE && location.isSupersetTo(detection)) {
          detections.remove(detection);

          // The method returns right after the removal, so the loop's iterator is not used after
          // the map changes. The recursive call rescans from the start, which lets one location
          // absorb several existing subsets.
          return addLocation(location, category, score);
        }

        // Overlap is checked for every key the loop reaches, whatever the subset behavior.
        if (detection != null && !detection.equals(location) &&
            detection.overlapsWith(location)) {
          type = ResultType.OVERLAP;
        }
      }

      Map<String, Collection<Double>> categoryScores = detections.computeIfAbsent(location, k -> new HashMap<>());
      Collection<Double> scores = categoryScores.computeIfAbsent(category, k -> new LinkedList<>());
      scores.add(score);

      return this;
    }

    public FreeFormClassificationResult build() {
      return new FreeFormClassificationResult(detections, type);
    }

  }

  public static Builder builder(SdpFreeFormSubsetBehavior subsetBehavior) {
    return new Builder(subsetBehavior);
  }

  private FreeFormClassificationResult(Map<FreeFormClassificationLocation, Map<String, Collection<Double>>> detections,
        ResultType type) {
    this.detections = detections;
    this.type = type;
  }

  /**
   * Get all detections (locations) found by definition.
   *
   * Each location can have several associated matches with various scores assigned
   * by individual rules.
   *
   * @return all detections
   */
  public Map<FreeFormClassificationLocation, Map<String, Collection<Double>>> getDetections() {
    return detections;
  }

  public ResultType getType() {
    return type;
  }

}

/*
 * Checks the span distance that free-form engines compare with their limits, and how the result
 * builder treats spans that contain, touch, overlap or repeat each other under the MERGE and
 * NOTHING subset behaviours. It reads back the kept detections for each location and the VALID or
 * OVERLAP result type.
 */
package com.evsarex.protector.api.classification.freeform;

import com.evsarex.protector.api.policy.SdpFreeFormSubsetBehavior;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class FreeFormClassificationResultTest {

  private static FreeFormClassificationLocation loc(int start, int end) {
    return new FreeFormClassificationLocation(start, end);
  }

  @Test
  public void testDistanceBetweenAtItsEdges() {
    // MatcherFreeFormClassificationEngine compares this with maxDataAndMetadataDistance.
    assertEquals(0, loc(3, 9).distanceBetween(loc(9, 12)));
    // When spans overlap both differences are negative, here 5 - 9 and 3 - 12, so max clamps the
    // distance to 0.
    assertEquals(0, loc(3, 9).distanceBetween(loc(5, 12)));
    assertEquals(1, loc(3, 9).distanceBetween(loc(10, 12)));
    // Works in either order: 12 - 9 gives 3 characters when the first span comes later.
    assertEquals(3, loc(12, 15).distanceBetween(loc(3, 9)));
  }

  @Test
  public void testMergeKeepsOnlyTheLargerLocation() {
    // Either order: the contained location and its scores are dropped.
    FreeFormClassificationResult result = FreeFormClassificationResult.builder(SdpFreeFormSubsetBehavior.MERGE)
        .addLocation(loc(3, 9), "US_SSN", 0.5)
        .addLocation(loc(0, 12), "US_PHONE", 0.9)
        .addLocation(loc(4, 8), "US_ZIP_CODE", 0.3)
        .build();

    // Under MERGE, [0,12) contains both [3,9) and [4,8), whichever order they arrive in. Only it
    // is kept, with just its own category and score, and the result is VALID.
    Map<FreeFormClassificationLocation, Map<String, Collection<Double>>> detections = result.getDetections();
    assertEquals(1, detections.size());
    assertEquals(Map.of("US_PHONE", Arrays.asList(0.9)), detections.get(loc(0, 12)));
    assertEquals(FreeFormClassificationResult.ResultType.VALID, result.getType());
  }

  @Test
  public void testOverlapRules() {
    // Touching spans do not overlap; a repeated location keeps every category and score.
    FreeFormClassificationResult touching = FreeFormClassificationResult.builder(SdpFreeFormSubsetBehavior.MERGE)
        .addLocation(loc(0, 5), "A", 0.5)
        .addLocation(loc(5, 9), "B", 0.5)
        .addLocation(loc(5, 9), "B", 0.7)
        .addLocation(loc(5, 9), "C", 0.2)
        .build();
    // [0,5) and [5,9) share no character, so the result stays VALID. The repeated [5,9) gathers
    // every score for B in insertion order, [0.5, 0.7], next to C.
    assertEquals(FreeFormClassificationResult.ResultType.VALID, touching.getType());
    assertEquals(Map.of("B", Arrays.asList(0.5, 0.7), "C", Arrays.asList(0.2)), touching.getDetections().get(loc(5, 9)));

    // Character 4 lies in both [0,5) and [4,9), so both spans are kept and the type becomes
    // OVERLAP.
    FreeFormClassificationResult overlapping = FreeFormClassificationResult.builder(SdpFreeFormSubsetBehavior.MERGE)
        .addLocation(loc(0, 5), "A", 0.5)
        .addLocation(loc(4, 9), "B", 0.5)
        .build();
    assertEquals(FreeFormClassificationResult.ResultType.OVERLAP, overlapping.getType());
    assertEquals(2, overlapping.getDetections().size());

    // Without MERGE a contained location is kept and counts as an overlap.
    FreeFormClassificationResult nothing = FreeFormClassificationResult.builder(SdpFreeFormSubsetBehavior.NOTHING)
        .addLocation(loc(0, 9), "A", 0.5)
        .addLocation(loc(2, 4), "B", 0.5)
        .build();
    // With NOTHING, [2,4) stays next to [0,9) and makes the result an OVERLAP.
    assertEquals(FreeFormClassificationResult.ResultType.OVERLAP, nothing.getType());
    assertEquals(2, nothing.getDetections().size());
  }
}

/*
 * Samples a fixed number of records at random out of each run of populationSize consecutive
 * records. The constructor checks the sizes, picks a generator and builds a set of chosen
 * positions. Each call to sample checks the current position against that set and moves a counter
 * forward. When the counter reaches populationSize it wraps to zero and the generator builds a
 * fresh set. The generator classes are inner classes, so they read the sampler's sample and
 * population sizes directly.
 */
package com.evsarex.protector.sampling;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.ext.Sampler;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class RecordSampler implements Sampler {
  private final int sampleSize;
  private final int populationSize;
  private int recordCounter;
  private Set<Integer> sampleSet;

  @VisibleForTesting
  final SampleSetGenerator generator;

  public RecordSampler() {
    this(1, 10000);
  }

  public RecordSampler(int sampleSize, int populationSize) {
    this.sampleSize = sampleSize;
    this.populationSize = populationSize;

    Preconditions.checkArgument(sampleSize > 0);
    Preconditions.checkArgument(sampleSize <= populationSize);

    // Fill-then-remove is used when most positions are kept, and random adding otherwise. For
    // example, 6 of 10 gives 6 > 5, so RemoverGenerator is used, while the default of 1 of 10000
    // uses AdderGenerator.
    generator = (sampleSize > populationSize / 2) ? new RemoverGenerator() : new AdderGenerator();
    sampleSet = generator.generateSampleSet();
  }

  @Override
  public boolean sample(Record record) {
    try {
      // Returns true only if the current position was drawn; removing it empties the set as the
      // cycle goes on.
      return sampleSet.remove(recordCounter);
    } finally {
      // The finally block advances the counter after the result is taken, so the check above
      // always uses the position before the increment.
      ++recordCounter;
      if (recordCounter >= populationSize) {
        recordCounter = 0;
        sampleSet = generator.generateSampleSet();
      }
    }
  }

  @VisibleForTesting
  abstract class SampleSetGenerator {
    Random random = new Random();
    abstract Set<Integer> generateSampleSet();
  }

  @VisibleForTesting
  class RemoverGenerator extends SampleSetGenerator {

    @Override
    Set<Integer> generateSampleSet() {
      Set<Integer> newSet = new HashSet<>();
      for (int i = 0; i < populationSize; i++) {
        newSet.add(i);
      }
      // Picking an index that was already removed leaves the size unchanged, so the loop runs
      // until exactly sampleSize positions remain.
      while (sampleSize < newSet.size()) {
        newSet.remove(random.nextInt(populationSize));
      }
      return newSet;
    }

  }

  @VisibleForTesting
  class AdderGenerator extends SampleSetGenerator {

    @Override
    Set<Integer> generateSampleSet() {
      Set<Integer> newSet = new HashSet<>();
      // The set ignores repeated draws, so this loops until sampleSize distinct positions in
      // 0..populationSize-1 are held.
      while (sampleSize > newSet.size()) {
        newSet.add(random.nextInt(populationSize));
      }
      return newSet;
    }

  }
}

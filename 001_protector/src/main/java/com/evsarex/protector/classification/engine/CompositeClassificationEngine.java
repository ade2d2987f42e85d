/*
 * Presents several engines as one. init concatenates their setup issues, and classifyField runs
 * every engine in list order on the field, merging their positive scores and undetermined
 * categories into a new result. An exception from any engine stops the loop and propagates, and no
 * partial result is returned.
 */
package com.evsarex.protector.classification.engine;

import com.evsarex.pipeline.api.RecordField;
import com.evsarex.protector.api.classification.ClassificationEngine;
import com.evsarex.protector.api.classification.ClassificationEngineResult;
import com.evsarex.protector.api.classification.ClassificationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite classification engine that executes the wrapped {@link ClassificationEngine} and merges the results.
 */
public class CompositeClassificationEngine implements ClassificationEngine {

  private final List<ClassificationEngine> engines = new ArrayList<>();

  public CompositeClassificationEngine(List<ClassificationEngine> engines) {
    this.engines.addAll(engines);
  }

  @Override
  public List<String> init() {
    List<String> issues = new ArrayList<>();
    for (ClassificationEngine engine : engines) {
      issues.addAll(engine.init());
    }
    return issues;
  }

  @Override
  public ClassificationEngineResult classifyField(RecordField field) throws ClassificationException {
    ClassificationEngineResult result = new ClassificationEngineResultImpl();
    for (ClassificationEngine engine : engines) {
      ClassificationEngineResult engineResult = engine.classifyField(field);

      // Scores reported for the same category by several engines are merged under that category.
      // An identical score from two engines is stored once, because the result keeps scores in a
      // set.
      engineResult.getPositiveResults().forEach(result::addPositiveResults);
      engineResult.getUndeterminedResults().forEach(result::addUndeterminedResult);

    }
    return result;
  }
}

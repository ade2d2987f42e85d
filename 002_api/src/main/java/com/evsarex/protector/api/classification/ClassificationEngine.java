package com.evsarex.protector.api.classification;

import com.evsarex.pipeline.api.RecordField;

import java.util.List;

/**
 * init reports problems as a returned list instead of throwing; an empty list means the engine is
 * ready. classifyField separates "cannot run" (undetermined result) from errors
 * (ClassificationException).
 */
public interface ClassificationEngine {

  /**
   * Perform initialization of this {@linkplain ClassificationEngine ClassificationEngine}.
   *
   * @return List of initialization errors, or an empty list if no errors occurred.
   */
  List<String> init();

  /**
   * Classify given field. Will return undetermined if the engine is not able to run. Will throw exception on
   * error.
   *
   * @param fieldRecord Field that should be classified.
   * @return Classification result.
   */
  ClassificationEngineResult classifyField(RecordField fieldRecord) throws ClassificationException;

}

package com.evsarex.protector.api.classification.freeform;

import com.evsarex.pipeline.api.RecordField;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.policy.SdpFreeFormDetection;

import java.util.List;

/**
 * Classifies free form text.
 */
public interface FreeFormClassificationEngine {

  /**
   * Set the configuration for this engine.
   *
   * @param config config
   */
  public void setConfiguration(SdpFreeFormDetection config);

  /**
   * Initialize the classification engine.  This should be called
   * before any classification operation is called.
   */
  public List<String> init();

  /**
   * Classify the given field.
   *
   * @param field the field to detect categories/classifications in
   * @return location of field and the appropriate categories matches in the data
   */
  public FreeFormClassificationResult classifyField(RecordField field) throws ClassificationException;

}

package com.evsarex.protector.interceptor;

import com.evsarex.pipeline.api.FieldBatch;

import java.util.Map;

/**
 * Custom FieldBatch for Data Protector interceptor defining additional methods available only on the interceptor:
 */
public interface DataProtectorFieldBatch extends FieldBatch {

  /**
   * Return all currently known classifications joined into one map. Map goes from classification name and returns
   * probability - possibility of details from this map to be incomplete as the processing might not be finished.
   */
  public Map<String, Double> getClassifications();

  /**
   * Returns true if there is a current item available, false otherwise.
   */
  public boolean haveCurrentItem();

}

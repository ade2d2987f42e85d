/*
 * Builds the choices for HashConfig's Algorithm setting from the Algorithm enum class.
 */
package com.evsarex.protector.stage.fieldprotector.hash;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class HashingAlgorithmChooser extends BaseEnumChooserValues<Algorithm> {
  public HashingAlgorithmChooser() {
    super(Algorithm.class);
  }
}

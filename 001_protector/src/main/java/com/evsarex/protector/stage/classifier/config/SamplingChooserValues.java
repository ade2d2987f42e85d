/*
 * Builds drop-down choices from SdpSampling constants that are named one by one.
 */
package com.evsarex.protector.stage.classifier.config;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;
import com.evsarex.protector.api.policy.SdpSampling;

public class SamplingChooserValues extends BaseEnumChooserValues<SdpSampling> {

  public SamplingChooserValues() {
    // Only these four constants are offered, in this order, instead of the whole enum being passed
    // by class.
    super(
        SdpSampling.ALL_RECORDS,
        SdpSampling.NEW_PATHS,
        SdpSampling.FIRST_BATCH_RECORD,
        SdpSampling.RANDOM_SAMPLE
    );
  }
}

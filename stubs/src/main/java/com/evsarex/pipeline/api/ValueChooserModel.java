// Stand-in for the pipeline host: a config whose value is chosen from the given choices.
package com.evsarex.pipeline.api;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public @interface ValueChooserModel {
  Class<? extends BaseEnumChooserValues> value();
}

// Stand-in for the pipeline host: a list config whose values are chosen from the given choices.
package com.evsarex.pipeline.api;

import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public @interface MultiValueChooserModel {
  Class<? extends BaseEnumChooserValues> value();
}

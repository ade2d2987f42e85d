/*
 * Offers STRING as the only accepted type. NameFieldProtector's constructor reads these values to
 * build its supported type set.
 */
package com.evsarex.protector.stage.fieldprotector.name;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class NameSupportedFieldTypes extends BaseEnumChooserValues<Field.Type> {
  public NameSupportedFieldTypes() {
    super(
        // Name obfuscation only supports strings
        Field.Type.STRING
    );
  }
}

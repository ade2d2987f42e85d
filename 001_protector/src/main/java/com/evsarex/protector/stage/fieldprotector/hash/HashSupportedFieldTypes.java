package com.evsarex.protector.stage.fieldprotector.hash;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class HashSupportedFieldTypes extends BaseEnumChooserValues<Field.Type> {
  // This list is a subset of all types
  // List here are the capable of decoding byte[]
  public HashSupportedFieldTypes() {
    // HashFieldProtector reads these names through valueOf. Any type added here other than STRING
    // is read as a byte array.
    super(
        Field.Type.STRING,
        Field.Type.BYTE_ARRAY
    );
  }
}

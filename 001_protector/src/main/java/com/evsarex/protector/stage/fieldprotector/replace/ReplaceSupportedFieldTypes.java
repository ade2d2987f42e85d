package com.evsarex.protector.stage.fieldprotector.replace;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

/**
 * The values are Field.Type names, which ReplaceFieldProtector parses back with valueOf. Any
 * single-value field can be replaced; lists and maps are not.
 */
public class ReplaceSupportedFieldTypes extends BaseEnumChooserValues<Field.Type> {
  public ReplaceSupportedFieldTypes() {
    super(
        Field.Type.BOOLEAN,
        Field.Type.CHAR,
        Field.Type.BYTE,
        Field.Type.SHORT,
        Field.Type.INTEGER,
        Field.Type.LONG,
        Field.Type.FLOAT,
        Field.Type.DOUBLE,
        Field.Type.DECIMAL,
        Field.Type.DATE,
        Field.Type.DATETIME,
        Field.Type.TIME,
        Field.Type.ZONED_DATETIME,
        Field.Type.STRING,
        Field.Type.BYTE_ARRAY
    );
  }
}

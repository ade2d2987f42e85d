package com.evsarex.protector.stage.fieldprotector;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

/**
 * Offers the single-value Field types, the ones a typed text value can be converted to.
 */
public class PrimitiveFieldTypeChooserValues extends BaseEnumChooserValues<Field.Type> {
  public PrimitiveFieldTypeChooserValues() {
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
        Field.Type.STRING
    );
  }
}

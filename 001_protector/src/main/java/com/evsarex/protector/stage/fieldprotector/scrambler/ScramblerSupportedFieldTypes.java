/*
 * Chooser of the ten field types the scrambler accepts; ScramblerFieldProtector turns these names
 * into its supported set and has a switch case for each of them.
 */
package com.evsarex.protector.stage.fieldprotector.scrambler;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class ScramblerSupportedFieldTypes extends BaseEnumChooserValues<Field.Type> {
  public ScramblerSupportedFieldTypes() {
    super(
        Field.Type.FLOAT,
        Field.Type.DOUBLE,
        Field.Type.DATE,
        Field.Type.TIME,
        Field.Type.DATETIME,
        Field.Type.ZONED_DATETIME,
        Field.Type.DECIMAL,
        Field.Type.LONG,
        Field.Type.INTEGER,
        Field.Type.SHORT
    );
  }
}

/*
 * Lists the four field types that date rounding accepts; DateFieldProtector builds its supported
 * type set from these values.
 */
package com.evsarex.protector.stage.fieldprotector.date;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class DateSupportedFieldTypes extends BaseEnumChooserValues<Field.Type> {
  public DateSupportedFieldTypes() {
    super(
        Field.Type.DATE,
        Field.Type.DATETIME,
        Field.Type.ZONED_DATETIME,
        Field.Type.STRING
    );
  }
}

/*
 * Lists the field types the number protector accepts: whole numbers plus the three date and time
 * types that getAge converts into years.
 */
package com.evsarex.protector.stage.fieldprotector.number;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

public class NumberSupportedFieldTypes extends BaseEnumChooserValues<Field.Type> {

  public NumberSupportedFieldTypes() {
    super(
        Field.Type.LONG,
        Field.Type.INTEGER,
        Field.Type.DATE,
        Field.Type.DATETIME,
        Field.Type.ZONED_DATETIME
    );
  }
}

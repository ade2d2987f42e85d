/*
 * Lists the eighteen field types the JavaScript protector accepts: the fourteen of
 * PrimitiveFieldTypeChooserValues, in a slightly different order, plus BYTE_ARRAY, MAP, LIST and
 * LIST_MAP.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.javascript;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.base.BaseEnumChooserValues;

/**
 * Types the JavaScript script is given: every type whose value the script object factory hands over.
 */
public class JavaScriptSupportedFieldTypes extends BaseEnumChooserValues<Field.Type> {
  public JavaScriptSupportedFieldTypes() {
    // Containers go to the script as Java maps and lists of converted values, and a LIST_MAP keeps
    // its entry order through a LinkedHashMap.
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
        Field.Type.TIME,
        Field.Type.DATETIME,
        Field.Type.ZONED_DATETIME,
        Field.Type.STRING,
        Field.Type.BYTE_ARRAY,
        Field.Type.MAP,
        Field.Type.LIST,
        Field.Type.LIST_MAP
    );
  }
}

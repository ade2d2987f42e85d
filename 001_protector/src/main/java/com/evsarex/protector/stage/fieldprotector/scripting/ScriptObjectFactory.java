package com.evsarex.protector.stage.fieldprotector.scripting;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.protector.el.ElUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between fields and the values a script works with. A MAP or LIST_MAP field becomes a
 * map and a LIST field a list, of converted values; any other field gives its plain value. Engines
 * whose values need more than that subclass it.
 */
public class ScriptObjectFactory {

  protected final Stage.Context context;

  public ScriptObjectFactory(Stage.Context context) {
    this.context = context;
  }

  /**
   * A list map keeps the insertion order of its entries.
   */
  public Map<String, Object> createMap(boolean listMap) {
    return listMap ? new LinkedHashMap<String, Object>() : new HashMap<String, Object>();
  }

  public ScriptField createScriptField(FieldOperator fieldOperator) {
    return new ScriptField(fieldOperator, fieldToScriptObject(fieldOperator.getField()));
  }

  @SuppressWarnings("unchecked")
  protected Object fieldToScriptObject(Field field) {
    if (field == null || field.getValue() == null) {
      return null;
    }
    switch (field.getType()) {
      case MAP:
      case LIST_MAP:
        Map<String, Object> map = createMap(field.getType() == Field.Type.LIST_MAP);
        for (Map.Entry<String, Field> entry : ((Map<String, Field>) field.getValue()).entrySet()) {
          map.put(entry.getKey(), fieldToScriptObject(entry.getValue()));
        }
        return map;
      case LIST:
        List<Object> list = new ArrayList<>();
        for (Field element : (List<Field>) field.getValue()) {
          list.add(fieldToScriptObject(element));
        }
        return list;
      default:
        return field.getValue();
    }
  }

  /**
   * The field type follows the value's class as in {@link ElUtils#getTypeFromObject(Object)}; a
   * LinkedHashMap gives a LIST_MAP, any other map a MAP. A value of a class no type fits, such as
   * a script engine's own string class, becomes a STRING field holding its text.
   */
  public Field scriptObjectToField(Object scriptObject) {
    if (scriptObject instanceof Map) {
      LinkedHashMap<String, Field> fields = new LinkedHashMap<>();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) scriptObject).entrySet()) {
        fields.put(String.valueOf(entry.getKey()), scriptObjectToField(entry.getValue()));
      }
      return Field.create(scriptObject instanceof LinkedHashMap ? Field.Type.LIST_MAP : Field.Type.MAP, fields);
    } else if (scriptObject instanceof List) {
      List<Field> fields = new ArrayList<>();
      for (Object element : (List<?>) scriptObject) {
        fields.add(scriptObjectToField(element));
      }
      return Field.create(Field.Type.LIST, fields);
    } else if (scriptObject instanceof ZonedDateTime) {
      return Field.create(Field.Type.ZONED_DATETIME, scriptObject);
    } else if (scriptObject instanceof BigInteger) {
      return Field.create(Field.Type.DECIMAL, new BigDecimal((BigInteger) scriptObject));
    }
    Field.Type type = ElUtils.getTypeFromObject(scriptObject);
    if (type == Field.Type.STRING && scriptObject != null) {
      return Field.create(Field.Type.STRING, scriptObject.toString());
    }
    return Field.create(type, scriptObject);
  }

  /**
   * Makes the record's header attributes those of the given map: attributes the map lacks are
   * removed, so an empty map drops them all.
   */
  public void updateRecordHeader(Map<String, String> attributes, Record record) {
    Record.Header header = record.getHeader();
    for (String name : new ArrayList<>(header.getAttributeNames())) {
      if (!attributes.containsKey(name)) {
        header.deleteAttribute(name);
      }
    }
    // Script maps may hold other values than strings.
    for (Map.Entry<?, ?> entry : ((Map<?, ?>) attributes).entrySet()) {
      header.setAttribute(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
    }
  }

}

package com.evsarex.protector.stage.fieldprotector.scripting.javascript;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.protector.stage.fieldprotector.scripting.ScriptObjectFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

/**
 * Script values of the Nashorn engine: a JavaScript array becomes a LIST field, a Date a DATETIME
 * field, any other object a LIST_MAP field (its properties keep their order), and undefined a
 * null.
 */
public class Java8JavaScriptObjectFactory extends ScriptObjectFactory {

  public Java8JavaScriptObjectFactory(Stage.Context context) {
    super(context);
  }

  @Override
  public Field scriptObjectToField(Object scriptObject) {
    return super.scriptObjectToField(toJava(scriptObject));
  }

  private static Object toJava(Object scriptObject) {
    if (ScriptObjectMirror.isUndefined(scriptObject)) {
      return null;
    }
    if (!(scriptObject instanceof ScriptObjectMirror)) {
      return scriptObject;
    }
    ScriptObjectMirror mirror = (ScriptObjectMirror) scriptObject;
    if (mirror.isArray()) {
      List<Object> list = new ArrayList<>();
      for (Object element : mirror.values()) {
        list.add(toJava(element));
      }
      return list;
    }
    if ("Date".equals(mirror.getClassName())) {
      return new Date(((Number) mirror.callMember("getTime")).longValue());
    }
    Map<String, Object> map = new LinkedHashMap<>();
    for (Map.Entry<String, Object> entry : mirror.entrySet()) {
      map.put(entry.getKey(), toJava(entry.getValue()));
    }
    return map;
  }

}

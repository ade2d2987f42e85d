// Stand-in for the pipeline host: sets a stage's @ConfigDef fields, also inside @ConfigDefBean beans.
package com.evsarex.pipeline.stub;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.ConfigDefBean;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

final class Configs {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * Sets every config with a defaultValue to it, then each given value, by dotted path such as
   * "hashConfig.algorithm". Values are JSON values: enum names, numbers, booleans, strings, lists, maps.
   */
  static void apply(Object stage, Map<String, Object> values) {
    applyDefaults(stage);
    values.forEach((path, value) -> {
      Object owner = stage;
      String[] names = path.split("\\.");
      for (int i = 0; i < names.length - 1; i++) {
        owner = bean(owner, field(owner, names[i], ConfigDefBean.class, path));
      }
      set(owner, field(owner, names[names.length - 1], ConfigDef.class, path), value);
    });
  }

  /** The elDefs of the @ConfigDef field named configName, searched through the beans; none when not found. */
  static Class<?>[] elDefs(Object owner, String configName) {
    for (Field field : fields(owner.getClass())) {
      ConfigDef def = field.getAnnotation(ConfigDef.class);
      if (def != null && field.getName().equals(configName)) {
        return def.elDefs();
      }
      Object bean = field.isAnnotationPresent(ConfigDefBean.class) ? get(owner, field) : null;
      Class<?>[] found = bean == null ? null : elDefs(bean, configName);
      if (found != null && found.length > 0) {
        return found;
      }
    }
    return new Class<?>[0];
  }

  private static void applyDefaults(Object owner) {
    for (Field field : fields(owner.getClass())) {
      ConfigDef def = field.getAnnotation(ConfigDef.class);
      if (field.isAnnotationPresent(ConfigDefBean.class)) {
        applyDefaults(bean(owner, field));
      } else if (def != null && !def.defaultValue().isEmpty()) {
        Class<?> type = field.getType();
        boolean json = Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type);
        try {
          set(owner, field, json ? MAPPER.readValue(def.defaultValue(), Object.class) : def.defaultValue());
        } catch (JsonProcessingException e) {
          throw new IllegalArgumentException("Bad defaultValue of config " + field.getName(), e);
        }
      }
    }
  }

  private static void set(Object owner, Field field, Object value) {
    try {
      field.set(owner, MAPPER.convertValue(value, MAPPER.constructType(field.getGenericType())));
    } catch (IllegalAccessException | IllegalArgumentException e) {
      throw new IllegalArgumentException("Can't set config " + field.getName() + " to " + value, e);
    }
  }

  /** The bean held by the field, created first when it is null. */
  private static Object bean(Object owner, Field field) {
    try {
      Object bean = field.get(owner);
      if (bean == null) {
        bean = field.getType().getDeclaredConstructor().newInstance();
        field.set(owner, bean);
      }
      return bean;
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Can't create config bean " + field.getName(), e);
    }
  }

  private static Object get(Object owner, Field field) {
    try {
      return field.get(owner);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Field field(Object owner, String name, Class<? extends Annotation> annotation, String path) {
    for (Field field : fields(owner.getClass())) {
      if (field.getName().equals(name) && field.isAnnotationPresent(annotation)) {
        return field;
      }
    }
    throw new IllegalArgumentException("Unknown config " + path + " of " + owner.getClass().getName());
  }

  /** The fields of the class and its superclasses, made accessible. */
  private static List<Field> fields(Class<?> type) {
    List<Field> fields = new ArrayList<>();
    for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        field.setAccessible(true);
        fields.add(field);
      }
    }
    return fields;
  }

  private Configs() {
  }
}

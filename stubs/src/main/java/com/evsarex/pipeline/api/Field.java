// Stand-in for the pipeline host: a typed value with per-field attributes. DATE, DATETIME and TIME
// hold a java.util.Date, ZONED_DATETIME a ZonedDateTime, MAP and LIST_MAP a map of fields, LIST a
// list of fields. Dates written as text use ISO forms in the system time zone.
package com.evsarex.pipeline.api;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Field {

  public enum Type {
    BOOLEAN, CHAR, BYTE, SHORT, INTEGER, LONG, FLOAT, DOUBLE, DECIMAL, DATE, DATETIME, TIME,
    ZONED_DATETIME, STRING, BYTE_ARRAY, MAP, LIST, LIST_MAP;

    public boolean isOneOf(Type... types) {
      return Arrays.asList(types).contains(this);
    }
  }

  private final Type type;
  private final Object value;
  private Map<String, String> attributes = new LinkedHashMap<>();

  private Field(Type type, Object value) {
    this.type = type;
    this.value = value;
  }

  /** Converts the value to the type; throws IllegalArgumentException when it does not convert. */
  public static Field create(Type type, Object value) {
    return new Field(type, convert(type, value));
  }

  public static Field create(String value) {
    return create(Type.STRING, value);
  }

  public Type getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }

  public String getValueAsString() {
    return text(type, value);
  }

  public long getValueAsLong() {
    return (Long) convert(Type.LONG, value);
  }

  public float getValueAsFloat() {
    return (Float) convert(Type.FLOAT, value);
  }

  public double getValueAsDouble() {
    return (Double) convert(Type.DOUBLE, value);
  }

  public BigDecimal getValueAsDecimal() {
    return (BigDecimal) convert(Type.DECIMAL, value);
  }

  public Date getValueAsDate() {
    return (Date) convert(Type.DATE, value);
  }

  public Date getValueAsDatetime() {
    return (Date) convert(Type.DATETIME, value);
  }

  public Date getValueAsTime() {
    return (Date) convert(Type.TIME, value);
  }

  public ZonedDateTime getValueAsZonedDateTime() {
    return (ZonedDateTime) convert(Type.ZONED_DATETIME, value);
  }

  public byte[] getValueAsByteArray() {
    return (byte[]) convert(Type.BYTE_ARRAY, value);
  }

  public String getAttribute(String name) {
    return attributes.get(name);
  }

  public void setAttribute(String name, String value) {
    attributes.put(name, value);
  }

  /** A copy of the attributes. */
  public Map<String, String> getAttributes() {
    return new LinkedHashMap<>(attributes);
  }

  /** Replaces all attributes of this field. */
  public void setAttributes(Map<String, String> attributes) {
    this.attributes = new LinkedHashMap<>(attributes);
  }

  public Set<String> getAttributeNames() {
    return new LinkedHashSet<>(attributes.keySet());
  }

  @Override
  public String toString() {
    return "Field[" + type + ":" + getValueAsString() + "]";
  }

  private static Object convert(Type type, Object value) {
    if (value == null) {
      return null;
    }
    try {
      switch (type) {
        case BOOLEAN:
          if (value instanceof Boolean) {
            return value;
          } else if (value instanceof Number) {
            return toDecimal(value).signum() != 0;
          }
          String bool = value.toString().trim();
          if (!bool.equalsIgnoreCase("true") && !bool.equalsIgnoreCase("false")) {
            throw new IllegalArgumentException("not a boolean");
          }
          return Boolean.valueOf(bool);
        case CHAR:
          String chars = value.toString();
          if (chars.length() != 1) {
            throw new IllegalArgumentException("not a single character");
          }
          return chars.charAt(0);
        case BYTE:
          return toDecimal(value).byteValueExact();
        case SHORT:
          return toDecimal(value).shortValueExact();
        case INTEGER:
          return toDecimal(value).intValueExact();
        case LONG:
          return toDecimal(value).longValueExact();
        case FLOAT:
          return value instanceof Number number ? number.floatValue() : toDecimal(value).floatValue();
        case DOUBLE:
          return value instanceof Number number ? number.doubleValue() : toDecimal(value).doubleValue();
        case DECIMAL:
          return toDecimal(value);
        case DATE:
        case DATETIME:
        case TIME:
          return value instanceof Date ? value : Date.from(toZoned(value).toInstant());
        case ZONED_DATETIME:
          return toZoned(value);
        case STRING:
          return text(null, value);
        case BYTE_ARRAY:
          return value instanceof byte[] ? value : ((String) value).getBytes(StandardCharsets.UTF_8);
        case MAP:
        case LIST_MAP:
          Map<String, Field> map = new LinkedHashMap<>();
          ((Map<?, ?>) value).forEach((key, field) -> map.put((String) key, (Field) field));
          return map;
        case LIST:
          List<Field> list = new ArrayList<>();
          for (Object field : (List<?>) value) {
            list.add((Field) field);
          }
          return list;
        default:
          throw new IllegalArgumentException("unknown type");
      }
    } catch (RuntimeException e) {
      throw new IllegalArgumentException("Cannot convert '" + text(null, value) + "' to " + type + ": " + e, e);
    }
  }

  private static BigDecimal toDecimal(Object value) {
    if (value instanceof BigDecimal decimal) {
      return decimal;
    } else if (value instanceof Boolean bool) {
      return bool ? BigDecimal.ONE : BigDecimal.ZERO;
    } else if (value instanceof Date date) {
      return BigDecimal.valueOf(date.getTime());
    }
    // Numbers go through their own text, so 1.5f gives 1.5 and not its binary expansion.
    return new BigDecimal(value.toString().trim());
  }

  /** Reads a date from a Date, ZonedDateTime, epoch milliseconds or ISO text. */
  private static ZonedDateTime toZoned(Object value) {
    ZoneId zone = ZoneId.systemDefault();
    if (value instanceof ZonedDateTime zoned) {
      return zoned;
    } else if (value instanceof Date date) {
      return date.toInstant().atZone(zone);
    } else if (value instanceof Number number) {
      return Instant.ofEpochMilli(number.longValue()).atZone(zone);
    }
    // "2021-03-04 10:15:30" is read like "2021-03-04T10:15:30".
    String text = ((String) value).trim().replaceFirst("^(\\d{4}-\\d{2}-\\d{2}) ", "$1T");
    if (text.contains("T")) {
      TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parseBest(text, ZonedDateTime::from, LocalDateTime::from);
      return parsed instanceof ZonedDateTime zoned ? zoned : ((LocalDateTime) parsed).atZone(zone);
    } else if (text.contains(":")) {
      return LocalTime.parse(text).atDate(LocalDate.EPOCH).atZone(zone);
    }
    return LocalDate.parse(text).atStartOfDay(zone);
  }

  /** The value as text; a Date is written in the form of the given type (DATETIME when null). */
  private static String text(Type type, Object value) {
    if (value == null) {
      return null;
    } else if (value instanceof Date date) {
      ZonedDateTime zoned = toZoned(date);
      return type == Type.DATE ? zoned.toLocalDate().toString()
          : type == Type.TIME ? zoned.toLocalTime().toString()
          : zoned.toOffsetDateTime().toString();
    } else if (value instanceof byte[] bytes) {
      return new String(bytes, StandardCharsets.UTF_8);
    } else if (value instanceof BigDecimal decimal) {
      return decimal.toPlainString();
    }
    return value.toString();
  }
}

/*
 * Wraps a record field for classifiers and renders its value as a string, caching the rendering in
 * the instance so later calls skip the conversion. Decimals use plain notation, dates and times
 * use fixed patterns through per-thread formatters, floats and doubles use String.valueOf, and the
 * text and integer types use the field's own string form.
 */
package com.evsarex.protector.classification;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.protector.api.classification.ClassifierContext;

import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;

public class ClassifierContextImpl implements ClassifierContext {

  private static final String DEFAULT_DATE_FORMAT_PATTERN = "yyyy-MM-dd";
  private static final String DEFAULT_DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
  private static final String DEFAULT_ZONED_DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS Z";
  private static final String DEFAULT_TIME_FORMAT_PATTERN = "HH:mm:ss.SSS";

  private final RecordField recordField;
  /**
   * Filled lazily by getFieldValueAsString. Null means either not yet computed or that the value
   * or its type yields no string.
   */
  private String valueAsString;

  /**
   * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
   * instance of each formatter while the patterns stay shared.
   */
  private static final ThreadLocal<SimpleDateFormat> dateFormatter = ThreadLocal.withInitial(() ->
      new SimpleDateFormat(DEFAULT_DATE_FORMAT_PATTERN)
  );

  private static final ThreadLocal<SimpleDateFormat> timeFormatter = ThreadLocal.withInitial(() ->
      new SimpleDateFormat(DEFAULT_TIME_FORMAT_PATTERN)
  );

  private static final ThreadLocal<SimpleDateFormat> dateTimeFormatter = ThreadLocal.withInitial(() ->
      new SimpleDateFormat(DEFAULT_DATE_TIME_FORMAT_PATTERN)
  );

  private static final ThreadLocal<DateTimeFormatter> zonedDateTimeFormatter = ThreadLocal.withInitial(() ->
      DateTimeFormatter.ofPattern(DEFAULT_ZONED_DATE_TIME_FORMAT_PATTERN)
  );

  public ClassifierContextImpl(RecordField recordField) {
    this.recordField = recordField;
    this.valueAsString = null;
  }

  public String getFieldPath() {
    return recordField.getFieldPath();
  }

  public String getFieldName() {
    return recordField.getFieldName();
  }

  @Override
  public Field getField() {
    return recordField.getField();
  }

  public Record getRecord() {
    return recordField.getRecord();
  }


  @Override
  public String getFieldValueAsString() {

    if (valueAsString != null) {
      return valueAsString;
    }

    // A null value returns null without filling the cache, so this check runs again on each call.
    if (recordField.getField().getValue() == null) {
      return null;
    }

    switch (recordField.getField().getType()) {
      case STRING:
      case CHAR:
      case SHORT:
      case INTEGER:
      case LONG:
        valueAsString = recordField.getField().getValueAsString();
        break;
      case DECIMAL:
        // toPlainString avoids exponent notation, so a decimal of 1E+3 renders as 1000.
        valueAsString = recordField.getField().getValueAsDecimal().toPlainString();
        break;
      case DATE:
        valueAsString = dateFormatter.get().format(recordField.getField().getValueAsDate());
        break;
      case DATETIME:
        valueAsString = dateTimeFormatter.get().format(recordField.getField().getValueAsDate());
        break;
      case TIME:
        valueAsString = timeFormatter.get().format(recordField.getField().getValueAsTime());
        break;
      case ZONED_DATETIME:
        valueAsString = zonedDateTimeFormatter.get().format(recordField.getField().getValueAsZonedDateTime());
        break;
      case FLOAT:
        valueAsString = String.valueOf(recordField.getField().getValueAsFloat());
        break;
      case DOUBLE:
        valueAsString = String.valueOf(recordField.getField().getValueAsDouble());
        break;
      // Types not listed here, such as the MAP and LIST container types, leave the cache null, and
      // the method returns null.
      default:
        break;
    }

    return valueAsString;
  }
}

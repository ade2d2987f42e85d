/*
 * Coarsens numeric or date fields. Integers are used as they are, and dates become the count of
 * whole years before today. The value is then replaced by an Above/Below label against a threshold
 * or by a range bucket string. protect picks the path from config.transformation, getAge
 * normalises the input, and toAboveBelow or toGroup builds the new STRING field.
 */
package com.evsarex.protector.stage.fieldprotector.number;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashSet;
import java.util.Set;
import java.util.UnknownFormatConversionException;

@StageDef(
    version = 1,
    label = "Round Numbers",
    onlineHelpRefUrl = "index.html?contextID=concept_fdf_hkp_x2b"
)
@ConfigGroups(value = NumberFieldGroups.class)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(preconditions = true, onErrorRecord = true)
public class NumberFieldProtector extends FieldProtector {

  @ConfigDefBean
  public NumberConfig config = new NumberConfig();

  private final Set<Field.Type> supportedTypes;

  /**
   * Turns each chooser value back into a Field.Type with valueOf. The names must match the enum
   * constants exactly.
   */
  public NumberFieldProtector() {
    supportedTypes = new HashSet<>();
    for (String typeName : new NumberSupportedFieldTypes().getValues()) {
      supportedTypes.add(Field.Type.valueOf(typeName));
    }
  }

  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }

  @Override
  public void protect(FieldOperator fieldOperator) {
    Field newField;

    switch(config.transformation) {
      case ABOVE_BELOW:
        newField = toAboveBelow(getAge(fieldOperator.getField()));
        break;
      case RANGE:
        newField = toGroup(getAge(fieldOperator.getField()));
        break;
      default:
        throw new UnknownFormatConversionException("Unknown transformation: " + config.transformation.name());
    }

    fieldOperator.replace(newField);
  }

  /**
   * Get "age" of the record. For example the number of full years between the date and today if the record is a
   * date, or the original value if the record is a number.
   * @param original Original input number
   * @return A number representing an age. Different behavior for different types of inputs!
   */
  private long getAge(Field original) {
    // LONG and INTEGER values pass through unchanged as the age.
    if (original.getType().isOneOf(Field.Type.LONG, Field.Type.INTEGER)) {
      return original.getValueAsLong();
    } else {
      ZonedDateTime date;
      if (original.getType() == Field.Type.ZONED_DATETIME) {
        date = original.getValueAsZonedDateTime();
      } else {
        // DATE and DATETIME values are read as a Date and placed in the JVM's default zone, so the
        // computed age can depend on the machine's time zone.
        date = ZonedDateTime.ofInstant(original.getValueAsDatetime().toInstant(), ZoneId.systemDefault());
      }

      // Only complete years count: a date 2 years and 11 months ago gives 2. A date in the future
      // gives zero or a negative count.
      return Period.between(date.toLocalDate(), LocalDate.now()).getYears();
    }
  }

  private Field toAboveBelow(long age) {
    // Strictly greater, so threshold 18 with age 18 gives "Below 18" and age 19 gives "Above 18".
    if (age > config.threshold) {
      return Field.create(Field.Type.STRING, "Above " + config.threshold);
    } else {
      return Field.create(Field.Type.STRING, "Below " + config.threshold);
    }
  }

  private Field toGroup(long age) {
    // Rejects a zero bucket width before the division below would fail on it.
    if (config.groupSize == 0) {
      throw new ArithmeticException("Set config groupSize > 0 to allow for grouping");
    }
    // Division truncates toward zero, and abs makes the bucket index count away from zero for
    // negative ages. Size 10 with age 37 gives 3, and age -37 also gives 3.
    long group = Math.abs(age / config.groupSize); // year group
    if (age > 0) {
      // Positive ages map to group*size through (group+1)*size-1. Age 37 with size 10 gives
      // "30-39".
      return Field.create(Field.Type.STRING, "" + group * config.groupSize + "-" + ((group + 1) * config.groupSize - 1));
    } else {
      // Zero and negative ages get a bracketed negative range. Age -37 with size 10 gives
      // "(-39)-(-30)", and age 0 gives "(-9)-(0)".
      return Field.create(Field.Type.STRING, "(" + (-1 * (group + 1) * config.groupSize + 1) + ")-(" + (-1 * group * config.groupSize) + ")");
    }
  }
}

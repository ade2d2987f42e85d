/*
 * Replaces a date-like field with a coarser string: the year, the year and month, or the year and
 * quarter, chosen by the configured format. The value is first turned into a ZonedDateTime. Zoned
 * values are used as they are, strings are parsed by a date matcher and set to midnight, and other
 * types are converted through their instant into the system default zone. A string that can't be
 * parsed fails with PROTECTOR_0008.
 */
package com.evsarex.protector.stage.fieldprotector.date;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.protector.classification.matcher.DateMatcher;
import com.evsarex.protector.stage.fieldprotector.Errors;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashSet;
import java.util.Set;
import java.util.UnknownFormatConversionException;
import java.util.regex.Matcher;

@StageDef(
    version=1,
    label="Round Dates",
    onlineHelpRefUrl = "index.html?contextID=concept_vty_kkp_x2b"
)
@ConfigGroups(value = DateFieldGroups.class)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(
    preconditions = true, onErrorRecord = true
)
public class DateFieldProtector extends FieldProtector {

  @ConfigDefBean
  public DateConfig config = new DateConfig();

  /**
   * Filled once in the constructor from DateSupportedFieldTypes, so supportsType accepts exactly
   * DATE, DATETIME, ZONED_DATETIME and STRING.
   */
  private final Set<Field.Type> supportedTypes = new HashSet<>();
  private DateMatcher matcher = new DateMatcher();

  public DateFieldProtector() {
    for (String typeName: new DateSupportedFieldTypes().getValues()) {
      supportedTypes.add(Field.Type.valueOf(typeName));
    }
  }

  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }

  @Override
  public void protect(FieldOperator fieldOperator) throws StageException {
    Field original = fieldOperator.getField();
    Field newField;
    ZonedDateTime date;
    if (original.getType() == Field.Type.ZONED_DATETIME) {
      date = original.getValueAsZonedDateTime();
    } else if (original.getType() == Field.Type.STRING) {
      Matcher m = matcher.parseDate(original.getValueAsString());
      if (m == null) {
        throw new StageException(Errors.PROTECTOR_0008, original);
      }
      // Only the date part is kept; the time is set to midnight in the system default zone. A day
      // the month lacks, such as April 31, fails with PROTECTOR_0008 as well.
      try {
        date = ZonedDateTime.of(
            Integer.parseInt(m.group("year")),
            Integer.parseInt(m.group("month")),
            Integer.parseInt(m.group("day")),
            0, 0, 0, 0,
            ZoneId.systemDefault()
        );
      } catch (DateTimeException e) {
        throw new StageException(Errors.PROTECTOR_0008, original);
      }
    } else {
      // When types are checked, DATE and DATETIME values land here. The year and month below are
      // read in the system default zone, so a value close to midnight can give a different month
      // or year than in UTC.
      date = ZonedDateTime.ofInstant(original.getValueAsDatetime().toInstant(), ZoneId.systemDefault());
    }
    switch(config.dateFormat) {
      case YYYY:
        newField = Field.create(Field.Type.STRING, "" + date.getYear());
        break;
      case YYYY_MM:
        // Month.ordinal is zero-based, so adding one gives the calendar month, without padding:
        // March 2021 becomes 2021-3.
        newField = Field.create(Field.Type.STRING, "" + date.getYear() + "-" + (date.getMonth().ordinal() + 1));
        break;
      case YYYY_QQ:
        newField = Field.create(
            Field.Type.STRING,
            "" + date.getYear() + " Q" + (date.getMonth().ordinal() / 3 + 1)
        );
        break;
      default:
        throw new UnknownFormatConversionException("Unknown date format " + config.dateFormat);
    }
    fieldOperator.replace(newField);
  }
}

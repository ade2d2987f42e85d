/*
 * Protector that shifts numeric, date and time values by a random offset drawn from the configured
 * interval. protect switches on the field's type, calls the matching scramble helper, and replaces
 * the field with a new one of the same type. Every helper draws through nextRandomLong or
 * nextRandomDouble, which read the bounds and sign rule from config and share one Random.
 * initProtector rejects a lower bound that is not below the upper bound before any value is
 * scrambled.
 */
package com.evsarex.protector.stage.fieldprotector.scrambler;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

@StageDef(
    version = 1,
    label = "Scrambler",
    onlineHelpRefUrl = "index.html?contextID=concept_e5p_mkp_x2b"
)
@ConfigGroups(ScramblerFieldGroups.class)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(preconditions = true, onErrorRecord = true)
public class ScramblerFieldProtector extends FieldProtector {
  @ConfigDefBean
  public ScramblerConfig config = new ScramblerConfig();
  /**
   * Shared by all helpers; a single instance supplies both the magnitudes and the signs.
   */
  private Random random = new Random();
  private final Set<Field.Type> supportedTypes = new HashSet<>();
  public ScramblerFieldProtector() {
    for (String t: new ScramblerSupportedFieldTypes().getValues()) {
      supportedTypes.add(Field.Type.valueOf(t));
    }
  }
  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }
  @Override
  protected List<Stage.ConfigIssue> initProtector() {
    List<Stage.ConfigIssue> issues = new ArrayList<>(super.initProtector());
    // Needed because Random.longs and Random.doubles throw IllegalArgumentException when the
    // origin is not below the bound; for example, bounds 5 and 5 are reported here instead of
    // failing on the first record.
    if (config.lowerEnd >= config.upperEnd) {
      issues.add(getContext().createConfigIssue(
          ScramblerGroups.SCRAMBLER.name(),
          "config.lowerEnd",
          com.evsarex.protector.stage.fieldprotector.Errors.PROTECTOR_3000,
          config.lowerEnd,
          config.upperEnd
      ));
    }
    return issues;
  }
  @Override
  public void protect(FieldOperator fieldOperator) {
    Field original = fieldOperator.getField();
    Field newField;
    // Each case keeps the original type, and the cases match ScramblerSupportedFieldTypes; any
    // other type reaching here throws.
    switch (original.getType()) {
      case FLOAT:
        newField = Field.create(Field.Type.FLOAT, scrambleDouble(original));
        break;
      case DOUBLE:
        newField = Field.create(Field.Type.DOUBLE, scrambleDouble(original));
        break;
      case DATE:
        newField = Field.create(Field.Type.DATE, scrambleDate(original));
        break;
      // TIME and DATETIME share scrambleTime, so both move by seconds, while DATE moves by whole
      // days.
      case TIME:
        newField = Field.create(Field.Type.TIME, scrambleTime(original));
        break;
      case DATETIME:
        newField = Field.create(Field.Type.DATETIME, scrambleTime(original));
        break;
      case ZONED_DATETIME:
        newField = Field.create(Field.Type.ZONED_DATETIME, scrambleZonedTime(original));
        break;
      case DECIMAL:
        newField = Field.create(Field.Type.DECIMAL, scrambleDecimal(original));
        // copy the scale and precision attributes
        newField.setAttribute("scale", original.getAttribute("scale"));
        newField.setAttribute("precision", original.getAttribute("precision"));
        break;
      case LONG:
        newField = Field.create(Field.Type.LONG, scrambleNumeric(original));
        break;
      case INTEGER:
        newField = Field.create(Field.Type.INTEGER, scrambleNumeric(original));
        break;
      case SHORT:
        newField = Field.create(Field.Type.SHORT, scrambleNumeric(original));
        break;
      default:
        throw new UnsupportedOperationException("Unsupported field type " + original.getType());
    }
    fieldOperator.replace(newField);
  }
  private Date scrambleDate(Field original) {
    Date sourceDate = original.getValueAsDate();
    // The day offset is converted to milliseconds; for example, a draw of -3 moves the date back
    // 259,200,000 ms, which is three days.
    long offsetMillis = 86400 * 1000 * nextRandomLong();
    return new Date(sourceDate.getTime() + offsetMillis);
  }
  private Date scrambleTime(Field original) {
    Date sourceDate = original.getValueAsDate();
    // The offset is counted in seconds; for example, a draw of 7 adds 7000 ms.
    long offsetMillis = 1000 * nextRandomLong();
    return new Date(sourceDate.getTime() + offsetMillis);
  }

  private ZonedDateTime scrambleZonedTime(Field original) {
    ZonedDateTime sourceDate = original.getValueAsZonedDateTime();
    // Zoned values also move by seconds and keep their zone.
    return sourceDate.plusSeconds(nextRandomLong());
  }

  private long scrambleNumeric(Field field) {
    // Short, integer and long values all go through long arithmetic; for example, 100 with a draw
    // of -4 yields 96.
    return field.getValueAsLong() + nextRandomLong();
  }
  private double scrambleDouble(Field field) {
    return field.getValueAsDouble() + nextRandomDouble();
  }
  private BigDecimal scrambleDecimal(Field field) {
    BigDecimal original = field.getValueAsDecimal();
    // The double offset is converted with DECIMAL128 precision and added, then the sum is rounded
    // back to the original scale with HALF_EVEN. For example, 12.34 plus 2.456 gives 14.796,
    // stored as 14.80.
    return original
        .add(new BigDecimal(nextRandomDouble(), MathContext.DECIMAL128))
        .setScale(original.scale(), RoundingMode.HALF_EVEN);
  }

  private long nextRandomLong() {
    // The bound passed is upperEnd + 1 because longs excludes its bound, so with bounds 0 and 10
    // the magnitudes run from 0 through 10 inclusive.
    return nextRandomSign() * random.longs(1, config.lowerEnd, config.upperEnd + 1).findFirst().getAsLong();
  }

  private double nextRandomDouble() {
    // Here upperEnd stays exclusive, so with bounds 0 and 10 the magnitudes fall in [0, 10).
    return nextRandomSign() * random.doubles(1, config.lowerEnd, config.upperEnd).findFirst().getAsDouble();
  }

  private long nextRandomSign() {
    // Returns 1 when negatives are off, otherwise 1 or -1 by coin flip. A negative lowerEnd can
    // still yield negative offsets even when allowNegative is false.
    return !config.allowNegative ? 1 : random.nextBoolean() ? 1 : -1;
  }
}

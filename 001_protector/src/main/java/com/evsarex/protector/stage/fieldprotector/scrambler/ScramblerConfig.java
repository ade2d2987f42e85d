/*
 * Settings for the scrambler: the interval from which random offsets are drawn, and whether each
 * offset may be negated.
 */
package com.evsarex.protector.stage.fieldprotector.scrambler;

import com.evsarex.pipeline.api.ConfigDef;

public class ScramblerConfig {

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.NUMBER,
      label = "Lower Bound",
      group = "SCRAMBLER",
      description = "Lower end of the interval.",
      defaultValue = "0",
      displayPosition = 100
  )
  public int lowerEnd = 0;

  /**
   * Inclusive for whole-number, date and time offsets but exclusive for float, double and decimal
   * ones; it must exceed lowerEnd or init reports an issue.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.NUMBER,
      label = "Upper Bound",
      group = "SCRAMBLER",
      description = "Upper limit of the interval.",
      defaultValue = "10",
      displayPosition = 100
  )
  public int upperEnd = 10;

  /**
   * When true, each offset's sign is flipped at random; for example, bounds 1 and 10 give offsets
   * from -10 to 10 except 0.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.BOOLEAN,
      defaultValue = "true",
      label = "Allow Negative",
      group = "SCRAMBLER",
      description = "Whether the interval can also be applied negatively (e.g. +/- 1-10)",
      displayPosition = 120
  )
  public boolean allowNegative = true;
}

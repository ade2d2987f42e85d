/*
 * Holds the settings for custom masking: the list of masks, the action to take when no mask fits,
 * and the fallback mask used by one of those actions. A mask is picked by matching its length to
 * the length of the field value.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.Dependency;
import com.evsarex.pipeline.api.ValueChooserModel;

import java.util.ArrayList;
import java.util.List;

public class CustomMaskConfig {

  /**
   * Masks are keyed by length when the stage starts, so two masks of the same length are reported
   * as a config issue.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.LIST,
      label = "Masks",
      group = "FORMATS",
      description = "Use # to reveal field values. Other characters replace field values. Each mask needs to have different length.",
      displayPosition = 10
  )
  public List<String> masks = new ArrayList<>();

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "Missing Mask Behavior",
      defaultValue = "TERMINATE_EXECUTION",
      group = "FORMATS",
      description = "Action that should be performed when neither of the provided masks fits the input field.",
      displayPosition = 20
  )
  @ValueChooserModel(MissingMaskBehaviorValueChooser.class)
  public MissingMaskBehavior missingMaskBehavior = MissingMaskBehavior.TERMINATE_EXECUTION;

  /**
   * Shown only when missingMaskBehavior is APPLY_PARTIAL_MASK, and that string must match the enum
   * constant's name.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "Mask for Partial Match",
      group = "FORMATS",
      description = "Use # to reveal field values. Other characters replace field values.",
      dependencies = {
          @Dependency(configName = "missingMaskBehavior", triggeredByValues = "APPLY_PARTIAL_MASK")
      },
      displayPosition = 21
  )
  public String partialMask = "";
}

/*
 * Replaces a field's value with a masked string chosen by the length of that value. initProtector
 * indexes the configured masks by length and must run before protect. protect looks up the mask
 * for each field, falls back to the configured missing-mask behavior, and builds the result with
 * applyMask.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.protector.stage.fieldprotector.Errors;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@StageDef(
    version = 1,
    label = "Custom Mask",
    onlineHelpRefUrl = "index.html?contextID=concept_smy_kyk_4fb"
)
@ConfigGroups(CustomMaskFieldGroups.class)
@HideStage({
    HideStage.Type.FIELD_PROCESSOR
})
@HideConfigs(preconditions = true, onErrorRecord = true)
public class CustomMaskFieldProtector extends FieldProtector {
  private static final char NON_MASK_CHAR = '#';

  @ConfigDefBean
  public CustomMaskConfig config = new CustomMaskConfig();

  // The constructor fills this with every Field.Type, so this protector filters out no field type.
  private final Set<Field.Type> supportedTypes = new HashSet<>();

  // Maps mask length to mask, and stays null until initProtector runs.
  private Map<Integer, String> masks;

  public CustomMaskFieldProtector() {
    supportedTypes.addAll(Arrays.asList(Field.Type.values()));
  }


  @Override
  protected List<Stage.ConfigIssue> initProtector() {
    List<Stage.ConfigIssue> issues = new ArrayList<>();

    masks = new HashMap<>();
    for(String mask : config.masks) {
      int len = mask.length();
      // A duplicate length is reported, but the later mask still overwrites the earlier one in the
      // map.
      if(masks.containsKey(len)) {
        issues.add(getContext().createConfigIssue("FORMATS", "config.masks", Errors.PROTECTOR_2000,len));
      }
      masks.put(len, mask);
    }

    return issues;
  }

  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }

  @Override
  protected void protect(FieldOperator fieldOperator) throws StageException {
    String content = fieldOperator.getField().getValueAsString();
    // Only the character count of the string form decides which mask applies, so "12345" needs a
    // mask of length 5.
    if(!masks.containsKey(content.length())) {
      switch (config.missingMaskBehavior) {
        case TERMINATE_EXECUTION:
          throw new StageException(Errors.PROTECTOR_2001, content.length());
        case DROP_FIELD:
          fieldOperator.drop();
          break;
        // Example: when no mask has length 5, partialMask "xx##" on "12345" yields "xx34", and the
        // input characters beyond the mask's length are dropped.
        case APPLY_PARTIAL_MASK:
          fieldOperator.replace(Field.create(applyMask(content, config.partialMask)));
          break;
        default:
          throw new IllegalStateException("Unsupported missing behavior enum: " + config.missingMaskBehavior);
      }
      return;
    }

    fieldOperator.replace(Field.create(applyMask(content, masks.get(content.length()))));
  }

  // Each mask character uses up one input character: '#' copies it, and any other character is
  // written in its place. Output stops at the shorter of mask and input. Example: "###-##" over
  // "123456" gives 1, 2 and 3 copied, '-' in place of 4, then 5 and 6 copied, so the result is
  // "123-56".
  private String applyMask(String input, String mask) {
    // Index to input
    int index = 0;
    StringBuilder masked = new StringBuilder();
    for(int i = 0; i < mask.length() && index < input.length(); i++) {
      char c = mask.charAt(i);
      if(c == NON_MASK_CHAR) {
        masked.append(input.charAt(index));
        index++;
      } else {
        masked.append(c);
        index++;
      }
    }

    return masked.toString();
  }
}

/*
 * Rewrites a string field holding a person's name, either to initials or to just the first word.
 * It then replaces the field through the operator. The constructor turns the type names from
 * NameSupportedFieldTypes into the set that supportedTypes reports. protect reads
 * config.transform, which must be assigned before it runs.
 */
package com.evsarex.protector.stage.fieldprotector.name;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UnknownFormatConversionException;
import java.util.stream.Collectors;

@StageDef(
    version = 1,
    label = "Obfuscate Names",
    onlineHelpRefUrl = "index.html?contextID=concept_ucq_jkp_x2b"
)
@ConfigGroups(value = NameFieldGroups.class)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(preconditions = true, onErrorRecord = true)
public class NameFieldProtector extends FieldProtector {

  @ConfigDefBean
  public NameConfig config = new NameConfig();

  private final Set<Field.Type> supportedTypes;

  /**
   * Each chooser value is turned back into a Field.Type with valueOf, so the chooser's strings
   * must match the enum constant names exactly.
   */
  public NameFieldProtector() {
    supportedTypes = new HashSet<>();
    for (String typeName : new NameSupportedFieldTypes().getValues()) {
      supportedTypes.add(Field.Type.valueOf(typeName));
    }
  }

  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }

  @Override
  public void protect(FieldOperator fieldOperator) {
    Field original = fieldOperator.getField();
    Field newField;

    switch (config.transform) {
      case ABBREVIATE:
        // Splits on runs of whitespace and drops the empty piece that leading spaces leave. It
        // keeps each word's first letter plus a dot and joins them with spaces, so "  Ada  King "
        // becomes "A. K.".
        newField = Field.create(
            Field.Type.STRING,
            Arrays
                .stream(original.getValueAsString().split("\\s+"))
                .filter(i -> !i.isEmpty())
                .map(i -> i.substring(0, 1))
                .map(i -> i + ".")
                .collect(Collectors.joining(" "))
        );
        break;
      case FIRSTONLY:
        // Trimming first stops leading spaces from making the first element empty, so "  Ada King
        // " yields "Ada".
        String[] originalNames = original.getValueAsString().trim().split("\\s+");
        newField = Field.create(
            Field.Type.STRING,
            originalNames.length > 0 ? originalNames[0] : null
        );
        break;
      default:
        throw new UnknownFormatConversionException("Unknown name transformation " + config.transform.toString());
    }

    fieldOperator.replace(newField);
  }
}

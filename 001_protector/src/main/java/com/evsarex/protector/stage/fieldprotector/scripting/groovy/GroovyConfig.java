/*
 * Holds the Groovy protector's settings: a required per-field script with a sample default,
 * optional init and destroy scripts that default to empty, and an invokedynamic switch. Each
 * setting is a ConfigDef in the GROOVY group, shown in displayPosition order.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.groovy;

import com.evsarex.pipeline.api.ConfigDef;

/**
 * Scripts of the Groovy protector. Each script sees the stage as sdc (sdc.userParams, sdc.log,
 * sdc.state); the per-field script also gets sdc.field and sdc.fieldOperator.
 */
public class GroovyConfig {

  /**
   * Serves as both the annotation default and the field's initial value, so it must stay a
   * compile-time constant. The sample writes one X per character of the value's text, so 12345
   * becomes XXXXX.
   */
  static final String DEFAULT_SCRIPT =
      "// sdc.field.value is the value to protect; sdc.fieldOperator.updateField(sdc.field) replaces the field,\n" +
      "// sdc.fieldOperator.dropField() drops it and sdc.fieldOperator.updateRecordAttributes(map) sets the record header.\n" +
      "sdc.field.value = 'X' * String.valueOf(sdc.field.value).length()\n" +
      "sdc.fieldOperator.updateField(sdc.field)\n";

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.TEXT,
      defaultValue = DEFAULT_SCRIPT,
      label = "Script",
      description = "Groovy script run for each protected field",
      displayPosition = 10,
      group = "GROOVY"
  )
  public String script = DEFAULT_SCRIPT;

  /**
   * Empty in both the annotation and the field initialiser, so the default is the same however the
   * bean is filled.
   */
  @ConfigDef(
      required = false,
      type = ConfigDef.Type.TEXT,
      defaultValue = "",
      label = "Init Script",
      description = "Groovy script run once when the stage starts; the other scripts see what it puts in sdc.state",
      displayPosition = 20,
      group = "GROOVY"
  )
  public String initScript = "";

  @ConfigDef(
      required = false,
      type = ConfigDef.Type.TEXT,
      defaultValue = "",
      label = "Destroy Script",
      description = "Groovy script run once when the stage stops",
      displayPosition = 30,
      group = "GROOVY"
  )
  public String destroyScript = "";

  /**
   * Has no initialiser: Java's default false matches the annotation default "false".
   */
  @ConfigDef(
      required = false,
      type = ConfigDef.Type.BOOLEAN,
      defaultValue = "false",
      label = "Enable invokedynamic Compiler Option",
      description = "Compiles the scripts with invokedynamic",
      displayPosition = 40,
      group = "GROOVY"
  )
  public boolean invokeDynamic;

}

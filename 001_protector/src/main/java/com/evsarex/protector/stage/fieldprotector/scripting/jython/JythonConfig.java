/*
 * Holds the Jython protector's settings: a required per-field script with a sample default, and
 * optional init and destroy scripts that default to empty. All of them are in the JYTHON group, in
 * displayPosition order.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.jython;

import com.evsarex.pipeline.api.ConfigDef;

/**
 * Scripts of the Jython protector. Each script sees the stage as sdc (sdc.userParams, sdc.log,
 * sdc.state); the per-field script also gets sdc.field and sdc.fieldOperator.
 */
public class JythonConfig {

  /**
   * A compile-time constant, since the annotation also uses it. unicode() gives the value's text,
   * and u'X' times its length makes a unicode string of X, so 42 becomes XX.
   */
  static final String DEFAULT_SCRIPT =
      "# sdc.field.value is the value to protect; sdc.fieldOperator.updateField(sdc.field) replaces the field,\n" +
      "# sdc.fieldOperator.dropField() drops it and sdc.fieldOperator.updateRecordAttributes(dict) sets the record header.\n" +
      "sdc.field.value = u'X' * len(unicode(sdc.field.value))\n" +
      "sdc.fieldOperator.updateField(sdc.field)\n";

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.TEXT,
      defaultValue = DEFAULT_SCRIPT,
      label = "Script",
      description = "Jython script run for each protected field",
      displayPosition = 10,
      group = "JYTHON"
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
      description = "Jython script run once when the stage starts; the other scripts see what it puts in sdc.state",
      displayPosition = 20,
      group = "JYTHON"
  )
  public String initScript = "";

  @ConfigDef(
      required = false,
      type = ConfigDef.Type.TEXT,
      defaultValue = "",
      label = "Destroy Script",
      description = "Jython script run once when the stage stops",
      displayPosition = 30,
      group = "JYTHON"
  )
  public String destroyScript = "";

}

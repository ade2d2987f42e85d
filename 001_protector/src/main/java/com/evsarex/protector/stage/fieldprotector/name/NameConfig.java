/*
 * Holds the single choice of how a name field is rewritten. The drop-down is filled from
 * TransformationType through its value chooser.
 */
package com.evsarex.protector.stage.fieldprotector.name;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.ValueChooserModel;

public class NameConfig {

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "Transformation",
      group = "NAME",
      description = "Specify what transformation should be performed to the name.",
      displayPosition = 100)
  @ValueChooserModel(TransformationTypeValueChooser.class)
  public TransformationType transform;

}

/*
 * Holds the hash protector settings: the digest algorithm, whether input is Base64-decoded before
 * hashing, and whether the hex digest is Base64-encoded afterwards. It also holds an optional salt
 * that is fed to the digest after the field data.
 */
package com.evsarex.protector.stage.fieldprotector.hash;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.Dependency;
import com.evsarex.pipeline.api.ValueChooserModel;

public class HashConfig {

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "Algorithm",
      group = "HASH",
      description = "",
      displayPosition = 100
  )
  @ValueChooserModel(HashingAlgorithmChooser.class)
  public Algorithm algorithm;

  /**
   * When true, the field's string or bytes are Base64-decoded and the decoded bytes are hashed in
   * place of the raw value.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.BOOLEAN,
      label = "Base64 Decode Input",
      group = "HASH",
      description = "",
      displayPosition = 110
  )
  public boolean base64Input;

  @ConfigDef(
      required = true,
      type = ConfigDef.Type.BOOLEAN,
      label = "Base64 Encode Output",
      group = "HASH",
      description = "",
      displayPosition = 120
  )
  public boolean base64Output;

  /**
   * When true, the salt bytes go to the digest after the input, so the hash covers the value
   * followed by the salt.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.BOOLEAN,
      label = "Append Salt",
      group = "HASH",
      description = "",
      displayPosition = 130
  )
  public boolean appendSalt;

  /**
   * Shown only when appendSalt is true. It decides whether salt is decoded from Base64 or used as
   * its raw bytes.
   */
  @ConfigDef(
      required = false,
      type = ConfigDef.Type.BOOLEAN,
      label = "Salt is Base64 encoded",
      group = "HASH",
      description = "",
      displayPosition = 140,
      dependencies = {
          @Dependency(configName = "appendSalt", triggeredByValues = "true")
      })
  public boolean saltIsBase64;

  @ConfigDef(
      required = false,
      type = ConfigDef.Type.STRING,
      label = "Salt",
      group = "HASH",
      description = "",
      defaultValue = "",
      displayPosition = 150,
      dependencies = {
          @Dependency(configName = "appendSalt", triggeredByValues = "true")
      })
  public String salt = "";
}

/*
 * Replaces a string or byte array field with a hex digest of its contents. protect reads the field
 * as bytes, optionally Base64-decodes them and feeds them to a MessageDigest for the configured
 * algorithm, optionally followed by the salt. The field is then replaced with the hex string,
 * which may itself be Base64-encoded. An unknown algorithm name is logged and rethrown as
 * IllegalArgumentException.
 */
package com.evsarex.protector.stage.fieldprotector.hash;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.protector.stage.fieldprotector.Errors;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@StageDef(version = 1, label = "Hash Data", onlineHelpRefUrl = "index.html?contextID=concept_ulv_gqk_4fb")
@ConfigGroups(HashFieldGroups.class)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(preconditions = true, onErrorRecord = true)
public class HashFieldProtector extends FieldProtector {

  private static final Logger LOG = LoggerFactory.getLogger(HashFieldProtector.class);

  @ConfigDefBean
  public HashConfig config = new HashConfig();

  private final Set<Field.Type> supportedTypes = new HashSet<>();

  /**
   * The accepted types come from HashSupportedFieldTypes. Its chooser values are turned back into
   * Field.Type constants by name, so the two lists stay in step.
   */
  public HashFieldProtector() {
    for (String type : new HashSupportedFieldTypes().getValues()) {
      supportedTypes.add(Field.Type.valueOf(type));
    }
  }

  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }

  @Override
  protected void protect(FieldOperator fieldOperator) {

    try {
      // A new MessageDigest is made on each call, so no digest state carries over from one field
      // to the next.
      MessageDigest md = MessageDigest.getInstance(config.algorithm.getAlgo());

      // Compute hash of the data
      byte[] input;
      // Strings are converted with String.getBytes, which uses the platform default charset. Any
      // other supported type is read as a byte array.
      if (fieldOperator.getField().getType() == Field.Type.STRING) {

        if (config.base64Input) {
          input = Base64.getDecoder().decode(fieldOperator.getField().getValueAsString().getBytes());
        } else {
          input = fieldOperator.getField().getValueAsString().getBytes();
        }

      } else {
        if (config.base64Input) {
          input = Base64.getDecoder().decode(fieldOperator.getField().getValueAsByteArray());
        } else {
          input = fieldOperator.getField().getValueAsByteArray();
        }
      }
      md.update(input);

      // If optional salt was provided, append it
      if (config.appendSalt) {
        byte[] salt;
        if (config.saltIsBase64) {
          salt = Base64.getDecoder().decode(config.salt.getBytes());
        } else {
          salt = config.salt.getBytes();
        }
        md.update(salt);
      }

      // Calculated output (hash)
      byte[] digest = md.digest();
      // With base64Output, the Base64 encoding is applied to the hex text, not to the raw digest.
      // For example, a 32-byte digest becomes 64 hex characters and then 88 Base64 characters.
      fieldOperator.replace(config.base64Output
          ? Field.create(Base64.getEncoder().encodeToString(Hex.encodeHexString(digest).getBytes()))
          : Field.create(Hex.encodeHexString(digest)));

    } catch (NoSuchAlgorithmException e) {
      LOG.error(Utils.format(Errors.PROTECTOR_0007.getMessage(), e.getMessage()));
      throw new IllegalArgumentException(e.getMessage());
    }

  }

}

/*
 * Holds one masking format per supported data category and decides which one applies to a field.
 * Each category has a model field that chooses a preset, plus a custom expression string that is
 * shown only when that preset is CUSTOM. The getFinal methods return either the custom string or
 * the preset's expression. getFinalFormat reads the field's categories, either from a
 * DataProtectorFieldBatch's classifications or from the field's attribute names, and returns the
 * format of the first category found in a fixed order.
 */
package com.evsarex.protector.stage.fieldprotector.mask;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.pipeline.api.Dependency;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.api.ValueChooserModel;
import com.evsarex.protector.api.HeaderAttributes;
import com.evsarex.protector.el.FieldEL;
import com.evsarex.protector.el.category.CREDIT_CARD;
import com.evsarex.protector.el.category.EMAIL;
import com.evsarex.protector.el.category.US_PHONE;
import com.evsarex.protector.el.category.US_SSN;
import com.evsarex.protector.el.category.US_ZIP_CODE;
import com.evsarex.protector.interceptor.DataProtectorFieldBatch;
import com.evsarex.protector.stage.fieldprotector.mask.formats.CreditCardFormat;
import com.evsarex.protector.stage.fieldprotector.mask.formats.CreditCardValueChooser;
import com.evsarex.protector.stage.fieldprotector.mask.formats.EmailFormat;
import com.evsarex.protector.stage.fieldprotector.mask.formats.EmailFormatValueChooser;
import com.evsarex.protector.stage.fieldprotector.mask.formats.UsPhoneFormat;
import com.evsarex.protector.stage.fieldprotector.mask.formats.UsPhoneFormatValueChooser;
import com.evsarex.protector.stage.fieldprotector.mask.formats.UsSsnFormat;
import com.evsarex.protector.stage.fieldprotector.mask.formats.UsSsnFormatValueChooser;
import com.evsarex.protector.stage.fieldprotector.mask.formats.UsZipCodeFormat;
import com.evsarex.protector.stage.fieldprotector.mask.formats.UsZipCodeFormatValueChooser;

import java.util.Set;
import java.util.stream.Collectors;

public class StandardMaskConfig {

  // CREDIT_CARD
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "CREDIT_CARD",
      group = "FORMATS",
      defaultValue = "TYPE_WITH_LAST_PART",
      description = "Format for CREDIT_CARD category.",
      displayPosition = 10
  )
  @ValueChooserModel(CreditCardValueChooser.class)
  public CreditCardFormat creditCardFormat = CreditCardFormat.TYPE_WITH_LAST_PART;

  /**
   * The framework leaves this unevaluated because evaluation is EXPLICIT.
   * StandardMaskFieldProtector evaluates the chosen string for each field, with the field and
   * CREDIT_CARD functions available.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "Custom format for CREDIT_CARD",
      group = "FORMATS",
      description = "Custom format for CREDIT_CARD category.",
      elDefs = { FieldEL.class, CREDIT_CARD.class },
      evaluation = ConfigDef.Evaluation.EXPLICIT,
      dependencies = {
          @Dependency(configName = "creditCardFormat", triggeredByValues = "CUSTOM")
      },
      defaultValue = "${CREDIT_CARD:type()} x${CREDIT_CARD:lastPart()}",
      displayPosition = 11
  )
  public String customCreditCardFormat;

  /**
   * Returns the custom expression only for CUSTOM; for any other preset the enum's own expression
   * is used and the custom string is ignored even if set.
   */
  public String getFinalCreditCardFormat() {
    return creditCardFormat == CreditCardFormat.CUSTOM ? customCreditCardFormat : creditCardFormat.getExpression();
  }

  // EMAIL
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "EMAIL",
      group = "FORMATS",
      defaultValue = "LOCAL_SHORT",
      description = "Format for EMAIL category.",
      displayPosition = 20
  )
  @ValueChooserModel(EmailFormatValueChooser.class)
  public EmailFormat emailFormat = EmailFormat.LOCAL_SHORT;

  /**
   * The default writes the first character of the local part, then "*@", then the domain. Like the
   * other custom formats, it is evaluated once per field.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "Custom format for EMAIL",
      group = "FORMATS",
      description = "Custom format for EMAIL category.",
      elDefs = { FieldEL.class, EMAIL.class },
      evaluation = ConfigDef.Evaluation.EXPLICIT,
      dependencies = {
          @Dependency(configName = "emailFormat", triggeredByValues = "CUSTOM")
      },
      defaultValue = "${str:substring(EMAIL:localPart(), 0, 1)}*@${EMAIL:domain()}",
      displayPosition = 21
  )
  public String customEmailFormat;

  /**
   * Follows the same rule as getFinalCreditCardFormat: the custom EMAIL string applies only when
   * emailFormat is CUSTOM.
   */
  public String getFinalEmailFormat() {
    return emailFormat == EmailFormat.CUSTOM ? customEmailFormat : emailFormat.getExpression();
  }

  // US_PHONE number
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "US_PHONE",
      group = "FORMATS",
      defaultValue = "LINE_NUMBER",
      description = "Format for US_PHONE category.",
      displayPosition = 30
  )
  @ValueChooserModel(UsPhoneFormatValueChooser.class)
  public UsPhoneFormat usPhoneFormat = UsPhoneFormat.LINE_NUMBER;

  /**
   * The default writes the literal "(xxx) xxx " followed by the result of US_PHONE:lineNumber().
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "Custom format for US_PHONE",
      group = "FORMATS",
      description = "Custom format for US_PHONE category.",
      elDefs = { FieldEL.class, US_PHONE.class },
      evaluation = ConfigDef.Evaluation.EXPLICIT,
      dependencies = {
          @Dependency(configName = "usPhoneFormat", triggeredByValues = "CUSTOM")
      },
      defaultValue = "(xxx) xxx ${US_PHONE:lineNumber()}",
      displayPosition = 31
  )
  public String customUsPhoneFormat;

  /**
   * Returns customUsPhoneFormat only when usPhoneFormat is CUSTOM, and otherwise the preset's
   * expression.
   */
  public String getFinalUsPhoneFormat() {
    return usPhoneFormat == UsPhoneFormat.CUSTOM ? customUsPhoneFormat : usPhoneFormat.getExpression();
  }

  // US_SSN
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "US_SSN",
      group = "FORMATS",
      defaultValue = "XXX_XX_NNNN",
      description = "Format for US_SSN category.",
      displayPosition = 40
  )
  @ValueChooserModel(UsSsnFormatValueChooser.class)
  public UsSsnFormat usSsnFormat = UsSsnFormat.XXX_XX_NNNN;

  /**
   * The default writes the literal "xxx-xx-" followed by the result of US_SSN:serialNumber(),
   * evaluated for each field like the other custom formats.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "Custom format for US_SSN",
      group = "FORMATS",
      description = "Custom format for US_SSN category.",
      elDefs = { FieldEL.class, US_SSN.class },
      evaluation = ConfigDef.Evaluation.EXPLICIT,
      dependencies = {
          @Dependency(configName = "usSsnFormat", triggeredByValues = "CUSTOM")
      },
      defaultValue = "xxx-xx-${US_SSN:serialNumber()}",
      displayPosition = 41
  )
  public String customUsSsnFormat;

  /**
   * The custom SSN string applies only for the CUSTOM preset.
   */
  public String getFinalUsSsnFormat() {
    return usSsnFormat == UsSsnFormat.CUSTOM ? customUsSsnFormat : usSsnFormat.getExpression();
  }

  // US_ZIP_CODE
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.MODEL,
      label = "US_ZIP_CODE",
      group = "FORMATS",
      defaultValue = "PREFIX_ONLY",
      description = "Format for US_ZIP_CODE category.",
      displayPosition = 50
  )
  @ValueChooserModel(UsZipCodeFormatValueChooser.class)
  public UsZipCodeFormat usZipCodeFormat = UsZipCodeFormat.PREFIX_ONLY;

  /**
   * The default writes the literal "xxx" followed by the result of US_ZIP_CODE:cityArea().
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "Custom format for US_ZIP_CODE",
      group = "FORMATS",
      description = "Custom format for US_ZIP_CODE category.",
      elDefs = { FieldEL.class, US_ZIP_CODE.class },
      evaluation = ConfigDef.Evaluation.EXPLICIT,
      dependencies = {
          @Dependency(configName = "usZipCodeFormat", triggeredByValues = "CUSTOM")
      },
      defaultValue = "xxx${US_ZIP_CODE:cityArea()}",
      displayPosition = 51
  )
  public String customUsZipCodeFormat;

  /**
   * The same CUSTOM-only rule applies to the ZIP code format.
   */
  public String getFinalUsZipCodeFormat() {
    return usZipCodeFormat == UsZipCodeFormat.CUSTOM ? customUsZipCodeFormat : usZipCodeFormat.getExpression();
  }

  /*
   * Get the masking format based on RecordField. based on whether the recordField is a data protector field
   * or a standard field to determine category
   */
  public String getFinalFormat(RecordField recordField) {
    // The order of the checks sets precedence: US_SSN wins over every other category, and a field
    // classified as both EMAIL and CREDIT_CARD gets the EMAIL format. A field with none of the
    // five categories throws IllegalStateException listing the categories it has.
    Set<String> categories= getCategoriesForRecordField(recordField);
    if(categories.contains("US_SSN")) {
      return getFinalUsSsnFormat();
    }
    if(categories.contains("EMAIL")) {
      return getFinalEmailFormat();
    }
    if(categories.contains("US_PHONE")) {
      return getFinalUsPhoneFormat();
    }
    if(categories.contains("US_ZIP_CODE")) {
      return getFinalUsZipCodeFormat();
    }
    if(categories.contains("CREDIT_CARD")) {
      return getFinalCreditCardFormat();
    }
    throw new IllegalStateException(
        "Standard masker doesn't support either of the categories: " + categories.toString());
  }

  /**
   * A DataProtectorFieldBatch supplies its categories as the keys of its classification map. Any
   * other field derives them from its attribute names with the classification prefix removed.
   */
  private static Set<String> getCategoriesForRecordField(RecordField recordField) {
    if(recordField instanceof DataProtectorFieldBatch) {
      return ((DataProtectorFieldBatch)recordField).getClassifications().keySet();
    } else {
      // replace strips every occurrence of the prefix, and names without it pass through
      // unchanged. Unrelated attributes therefore also land in the set, but they only match if
      // they equal a category name.
      return recordField.getField().getAttributeNames().stream().map(attr -> attr.replace(HeaderAttributes.CLASSIFICATION_PREFIX, ""))
                        .collect(Collectors.toSet());
    }
  }
}

/*
 * Defines a fixed set of classification constants, each holding a human-readable description that
 * the Label interface exposes through getLabel. General personal-data categories come first,
 * followed by country-specific identifiers whose names start with a two-letter country prefix. The
 * constant name is the identifier, while the stored string is only descriptive text. Nothing here
 * matches or validates field values; other code decides which constant applies.
 */
package com.evsarex.protector.api.classification;

import com.evsarex.pipeline.api.Label;

/**
 * Enum all existing classification labels that should be returned to the user.
 */
public enum Classification implements Label {

  // PII (person and HIPAA specification, key phrases (e.g. Password), GDPR, etc)
  BIRTH_DATE("Birth date"),
  COUNTRY("Country"),
  CREDIT_CARD("Credit or Debit Card"),
  CREDIT_CARD_CVV("Card Verification Value"),
  EMAIL("Email"),
  ETHNICITY("Category of people who identify with each other based on similarities such as common ancestry, language, society, culture or nation."),
  GENDER("Human Gender"),
  IBAN("International Bank Account Number"),
  IDENTIFIER("Generic identifier"),
  ISBN("International Standard Book Number"),
  /**
   * The unsuffixed IP_ADDRESS constant is labelled as version 4 only, while version 6 addresses
   * have their own constant on the next line, so a matcher for either format has to pick the right
   * one.
   */
  IP_ADDRESS("IP Address version 4"),
  IP_ADDRESS_V6("IP Address version 6"),
  MAC_ADDRESS("MAC Address"),
  NAME("Human name"),
  MARITAL_STATUS("Person's relationship with a significant other"),
  SALARY("Salary (Paycheck, ...)"),
  SWIFT("SWIFT Code"),
  URL("Uniform Resource Locator"),
  VIN("Vehicle Identification Number"),

  // Country specific numbers

  AR_DNI("Argentina National Identity (DNI) Number"),
  AU_BANK("Australia Bank Account Number"),
  AU_DRIVER_LICENSE("Australia Driver's License Number"),
  AU_MEDICAL_ACCOUNT("Australia Medical Account Number"),
  AU_PASSPORT("Australia Passport Number'"),
  AU_POSTAL_CODE("Australia Postal Code"),
  AU_TAX("Australia Tax File Number"),
  BE_ID("Belgium National Number"),
  BE_POSTAL_CODE("Belgium Postal Code"),
  BR_CNPJ("Brazil Legal Entity Number (CNPJ)"),
  BR_CPF("Brazil CPF Number"),
  BR_POSTAL_CODE("Brazil Postal Code"),
  BR_RG("Brazil National ID Card (RG)"),
  CA_BANK("Canada Bank Account Number"),
  CA_DRIVER_LICENSE("Canada Driver's License Number"),
  CA_HEALTH_SERVICE("Canada Health Service Number"),
  CA_PASSPORT("Canada Passport Number"),
  CA_POSTAL_CODE("Canada Postal Code"),
  CA_PHIN("Canada Personal Health Identification Number (PHIN)"),
  CA_SOCIAL("Canada Social Insurance Number"),
  CL_ID("Chile Identity Card Number"),
  CH_POSTAL_CODE("Switzerland Postal Code"),
  CN_PRC("China Resident Identity Card (PRC) Number"),
  CZ_ID("Czech National Identity Card Number"),
  CZ_POSTAL_CODE("Czech Republic Postal Code"),
  DE_DRIVER_LICENSE("German Driver's License Number"),
  DE_ID("German Identity Card Number"),
  DE_PASSPORT("German Passport Number"),
  DE_POSTAL_CODE("Germany Postal Code"),
  DK_ID("Denmark Personal Identification Number"),
  DK_POSTAL_CODE("Denmark Postal Code"),
  ES_POSTAL_CODE("Spain Postal Code"),
  ES_SSN("Spain Social Security Number (SSN)"),
  FI_ID("Finland National ID"),
  FI_PASSPORT("Finland Passport Number"),
  FR_CNI("France National ID Card (CNI)"),
  FR_DRIVER_LICENSE("France Driver's License Number"),
  FR_INSEE("France Social Security Number (INSEE)"),
  FR_PASSPORT("France Passport Number"),
  FR_POSTAL_CODE("France Postal Code"),
  GB_DRIVER_LICENSE("Great Britain Driver's License Number"),
  GB_DRIVER_ELECTORAL_ROLL("Great Britain Electoral Roll Number"),
  GB_HEALTH_SERVICE("Great Britain National Health Service Number"),
  GB_NINO("Great Britain National Insurance Number (NINO)"),
  GB_POSTAL_CODE("Great Britain Postal Code"),
  GL_POSTAL_CODE("Greenland Postal Code"),
  GR_ID("Greece National ID Card"),
  HK_HKID("Hong Kong Identity Card (HKID) Number"),
  HR_ID("Croatia Identity Card Number"),
  HR_OIB("Croatia Personal Identification (OIB) Number"),
  ID_KTP("Indonesia Identity Card (KTP) Number"),
  IE_PPS("Ireland Personal Public Service (PPS) Number"),
  IL_BANK("Israel Bank Account Number"),
  IL_ID("Israel National ID"),
  KR_ID("South Korea Resident Registration Number"),
  IN_AADHAAR("India Unique Identification (Aadhaar) Number"),
  IN_PERMANENT_ACCOUNT("India Permanent Account Number"),
  IT_DRIVER_LICENSE("Italy Driver's License Number"),
  IT_POSTAL_CODE("Italy Postal Code"),
  JP_BANK("Japan Bank Account Number"),
  JP_DRIVER_LICENSE("Japan Driver's License Number"),
  JP_PASSPORT("Japan Passport Number"),
  JP_RESIDENT_REGISTRATION("Japan Resident Registration Number"),
  JP_SIN("Japan Social Insurance Number (SIN)"),
  MY_ID("Malaysia ID Card Number"),
  NL_BSN("Netherlands Citizen's Service (BSN) Number"),
  NL_POSTAL_CODE("Netherlands Postal Code"),
  NO_ID("Norway Identification Number"),
  NO_POSTAL_CODE("Norway Postal Code"),
  NZ_HEALTH_ID("New Zealand Ministry of Health Number"),
  PH_ID("Philippines Unified Multi-Purpose ID Number"),
  PL_IDENTITY("Poland Identity Card"),
  PL_PESEL("Poland National ID (PESEL)"),
  PL_PASSPORT("Poland Passport"),
  PT_ID("Portugal Citizen Card Number"),
  SA_ID("Saudi Arabia National ID"),
  SE_ID("Sweden National ID"),
  SE_PASSPORT("Sweden Passport Number"),
  SG_NRIC("Singapore National Registration Identity Card (NRIC) Number"),
  TW_ARC("Taiwan Resident Certificate (ARC/TARC) Number"),
  TW_ID("Taiwan National ID"),
  TW_PASSPORT("Taiwan Passport Number"),
  US_ABA("US ABA routing transit number"),
  US_BANK("US Bank Account Number"),
  US_DEA("US Drug Enforcement Administration Registration Number"),
  US_DRIVER_LICENSE("US Driver's license"),
  US_ITIN("US Individual Taxpayer Identification Number (ITIN)"),
  US_SSN("US Social Security Number"),
  US_STATE("US State"),
  US_PASSPORT("US Passport Number"),
  US_PHONE("US Phone number"),
  US_ZIP_CODE("US Postal Code (Zip)"),
  ZA_ID("South Africa Identification Number"),
  /**
   * This lone semicolon ends the constant list and is required because the enum declares a field
   * and a constructor after its constants.
   */
  ;

  /**
   * Set exactly once per constant in the constructor and never changed, so every caller sees the
   * same description for a given constant.
   */
  private final String label;

  /**
   * Enum constructors are implicitly private, so this runs only once per constant, during class
   * initialization, with the string given in that constant's declaration.
   */
  Classification(String label) {
    this.label = label;
  }

  @Override
  public String getLabel() {
    // Returns the descriptive text, not the constant name, so two constants could share wording
    // without conflict; callers needing a stable key should use name() instead.
    return label;
  }
}

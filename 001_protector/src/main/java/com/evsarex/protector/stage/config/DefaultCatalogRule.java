/*
 * Lists every catalog rule the configs can choose from. Each constant carries a human-readable
 * description, and its name() serves as the rule id. The configuration classes collect those names
 * into sets, and ALL_IDS holds the complete set returned when all rules are wanted.
 */
package com.evsarex.protector.stage.config;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The id used elsewhere is the constant's name, not its label, so renaming a constant changes the
 * id that configurations produce and that saved selections refer to.
 */
public enum  DefaultCatalogRule {
    /**
     * Many names start with a two-letter prefix shared by neighbouring entries, such as AU_ or
     * US_, while others such as EMAIL or IBAN have none; either way the whole name is the id.
     */
    AR_NATIONAL_ID_CARD("National Identity Document (Documento Nacional de Identidad)"),
    AT_ASVG("General Social Security Act (ASVG)"),
    AT_CCRID("Central Register of Residents ID"),
    AT_SSPIN("Sector-Specific Personal Identifier"),
    AU_BANK("Bank account number"),
    AU_DRIVER_LICENSE("Driver's license"),
    AU_MC("Medicare card"),
    AU_PASSPORT("Passport number"),
    AU_PHONE("Phone number"),
    AU_POSTAL_CODE("Postal code"),
    AU_TFN("Tax file number (TFN)"),
    BE_NATIONAL_ID_CARD("National identity card (Identiteitskaart)"),
    BE_NIN("National Register number (Rijksregisternummer)"),
    /**
     * Labels repeat across constants, as "Postal code" does here, so a label alone cannot tell
     * rules apart; only the constant name is unique.
     */
    BE_POSTAL_CODE("Postal code"),
    BG_UCN("Uniform civil number (Единен граждански номер)"),
    BIRTH_DATE("Birthday"),
    BR_CNPJ("National Registry of Legal Entities (Cadastro Nacional da Pessoa Jurídica)"),
    BR_CPF("Natural Persons Register (Cadastro de Pessoas Físicas)"),
    BR_POSTAL_CODE("Postal code"),
    BR_RG("National identity document (Cédula de identidade)"),
    CA_BANK("Bank account number"),
    CA_PASSPORT("Passport number"),
    CA_PHIN("Personal Health Identification Number"),
    CA_POSTAL_CODE("Postal code"),
    CA_SIN("Social Insurance number"),
    CH_AVS("Social Security number"),
    CH_POSTAL_CODE("Postal code"),
    CL_CDI("National ID card (Cédula de identidad)"),
    CN_PRC("Resident Identity card (居民身份证)"),
    COUNTRY("Country"),
    CREDIT_CARD("Credit card number"),
    CREDIT_CARD_CVV("Credit card CVV number"),
    CURRENCY("Currency"),
    CZ_OP("National ID card (Občanský průkaz)"),
    CZ_PHONE("Phone number"),
    CZ_POSTAL_CODE("Postal code"),
    CZ_RC("National ID (Rodné číslo)"),
    DE_RVNR("Pension insurance number (Rentenversicherungsnummer)"),
    DE_DRIVER_LICENSE("Driver's license"),
    DE_ID("National ID card (Personalausweis)"),
    DE_IDNR("Taxpayer ID (steuerliche Identifikationsnummer)"),
    DE_PASSPORT("Passport number"),
    DE_PK("National ID (Personenkennziffer)"),
    DE_POSTAL_CODE("Postal code"),
    DK_CPR("National ID (Personnummer)"),
    DK_POSTAL_CODE("Postal code"),
    EE_IK("National ID (Isikukood)"),
    EMAIL("Email"),
    ESN("Mobile device Electronic Serial Number"),
    ES_DNI("National ID (Documento Nacional de Identidad)"),
    ES_POSTAL_CODE("Postal code"),
    FI_HETU("National ID (Henkilötunnus)"),
    FI_PASSPORT("Passport number"),
    FR_CNI("National ID card (Carte nationale d'identité)"),
    FR_DRIVER_LICENSE("Driver's license"),
    FR_INSEE("National ID (Institut national de la statistique et des études économiques)"),
    FR_PASSPORT("Passport number"),
    FR_POSTAL_CODE("Postal code"),
    GB_DRIVER_LICENSE("Driver's license"),
    GB_EIC("Electoral Identity card"),
    GB_NHS("National Health Service number"),
    GB_NINO("National Insurance number"),
    GB_PHONE("Phone number"),
    GB_POSTAL_CODE("Postal code"),
    GENDER("Gender"),
    GL_POSTAL_CODE("Postal code"),
    GR_ID_CARD("National ID card (Δελτίο αστυνομικής ταυτότητας)"),
    HK_HKID("National ID card (香港身份證)"),
    HR_OI("National ID card (Osobna iskaznica)"),
    HR_OIB("National ID (Osobni identifikacijski broj)"),
    HU_SZAM("National ID (Személyi szám)"),
    HU_TAJ("Taxpayer ID"),
    IBAN("International Bank Account Number"),
    IDENTIFIER("Identifier"),
    ID_KTP("National ID card (Kartu Tanda Penduduk)"),
    IE_PPS("Personal Public Service Number"),
    IL_BANK("Bank account number"),
    IL_MZ("National ID (מספר זהות)"),
    IMEI("Mobile Device International Mobile Equipment Identity"),
    IMPI("IP Multimedia Private Identity"),
    IMPU("IP Multimedia Public Identity"),
    IMSI("International Mobile Subscriber Identity"),
    IN_AADHAAR("National ID (Aadhaar)"),
    IN_PAN("Taxpayer ID"),
    IP_ADDRESS("IP address"),
    IP_ADDRESS_V6("IP address version 6"),
    ISBN("International Standard Book Number (ISBN)"),
    IT_CF("National ID (Codice fiscale)"),
    IT_DRIVER_LICENSE("Driver's license"),
    IT_POSTAL_CODE("Postal code"),
    JP_BANK("Bank account number"),
    JP_DRIVER_LICENSE("Driver's license"),
    JP_IC("National ID card (住民基本台帳カード)"),
    JP_PASSPORT("Passport number"),
    JP_SIN("National ID (個人番号)"),
    KR_RRN("National ID (주민등록번호)"),
    LANGUAGE("Language"),
    LT_AK("National ID (Asmens kodas)"),
    LV_PK("National ID (Personas kodas)"),
    MAC_ADDRESS("MAC Address"),
    MARITAL_STATUS("Marital status"),
    MSISDN("Mobile Station International Subscriber Directory Number"),
    MY_MYKAD("National ID card (kad pengenalan Malaysia)"),
    NAME("Human name"),
    NL_BSN("National ID (Burgerservicenummer)"),
    NL_POSTAL_CODE("Postal code"),
    NO_FN("National ID (Fødselsnummer)"),
    NO_POSTAL_CODE("Postal code"),
    NZ_NHI("National Health Index (NHI) number"),
    PHONE("International E.164 format of phone number"),
    PH_UMID("Unified Multi-Purpose ID"),
    PL_DT("National ID card (Dokument tożsamości)"),
    PL_PASSPORT("Passport number"),
    PL_PESEL("National ID (Powszechny Elektroniczny System Ewidencji Ludności)"),
    PT_CC("National ID card (Cartão de cidadão)"),
    RO_CNP("National ID (Cod Numeric Personal)"),
    SALARY("Salary"),
    SA_ID("National ID card (بطاقة الهوية الوطنية)"),
    SE_ID("National ID (Personnummer)"),
    SE_PASSPORT("Passport number"),
    SG_NRIC("National ID card (Kad Pengenalan Pendaftaran Negara)"),
    SK_OP("National ID card (Občiansky preukaz)"),
    SK_RC("National ID (Rodné číslo)"),
    SWIFT("Bank SWIFT code"),
    TW_ARC("Foreign ID (居留證)"),
    TW_ID("National ID (國民身分證)"),
    TW_PASSPORT("Passport number"),
    URL("Uniform Resource Locator"),
    US_ABA("ABA routing transit number"),
    US_BANK("Bank account number"),
    US_CREDIT_SCORE("U.S. credit score"),
    US_DEA("DEA registration number"),
    US_DRIVER_LICENSE("Driver's license"),
    US_ETHNICITY("Person's ethnicity"),
    US_ITIN("Individual Taxpayer Identification Number"),
    US_PASSPORT("Passport number"),
    US_PHONE("Phone number"),
    US_SSN("Social Security number"),
    US_STATE("U.S. state name"),
    US_ZIP_CODE("ZIP code"),
    VIN("Vehicle identification number"),
    /**
     * The semicolon ends the constant list and is required because fields and a constructor
     * follow.
     */
    ZA_ID("National ID");


    /**
     * Built once at class initialization from values(); static fields initialize after the
     * constants, so every constant is included. The same instance is returned to each ALL
     * configuration, so callers must not modify it, and Collectors.toSet gives no guarantee that
     * it is mutable at all.
     */
    public static final Set<String> ALL_IDS
            = Arrays.stream(values()).map(DefaultCatalogRule::name).collect(Collectors.toSet());

    /**
     * Enum constructors are implicitly private; this one only stores the description given at each
     * constant.
     */
    DefaultCatalogRule(String label) {
        this.label = label;
    }

    /**
     * Holds that description; getLabel returns it unchanged.
     */
    public String label;

    public String getLabel() {
        return label;
    }
}

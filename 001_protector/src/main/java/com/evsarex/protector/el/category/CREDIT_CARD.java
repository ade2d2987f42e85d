/*
 * Parses a credit card match into EL context variables and exposes them as CREDIT_CARD EL
 * functions. CategoryElHelper calls setMatcherInContext once per field, passing a matcher that
 * already matched the whole value. The EL functions then read the stored groups back from the
 * variables in scope. Each of them first checks, through CategoryElHelper, that the CREDIT_CARD
 * marker was set for the current field. A three-group match leaves the fourth group unset, and std
 * and fourthGroup reflect that.
 */
package com.evsarex.protector.el.category;

import com.github.javafaker.CreditCardType;
import com.google.common.base.Strings;
import com.google.re2j.Matcher;
import com.evsarex.pipeline.api.ElFunction;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELVars;
import com.evsarex.pipeline.api.impl.Utils;

public class CREDIT_CARD {
  /**
   * Context variable keys, each with a CREDIT_CARD_ prefix so they stay apart from the keys other
   * categories write into the same ELVars.
   */
  private static final String TYPE = "CREDIT_CARD_type";

  private static final String FIRST_GROUP = "CREDIT_CARD_firstGroup";
  private static final String SECOND_GROUP = "CREDIT_CARD_secondGroup";
  private static final String THIRD_GROUP = "CREDIT_CARD_thirdGroup";
  private static final String FOURTH_GROUP = "CREDIT_CARD_fourthGroup";
  private static final String LAST_PART = "CREDIT_CARD_lastPart";


  public static void setMatcherInContext(ELVars variables, Matcher matcher) {
    Utils.checkNotNull(variables, "variables");
    // The group count decides the layout. With three groups the third group is also the last part,
    // and with four the fourth is; any other count throws.
    switch (matcher.groupCount()) {
      case 3:
        variables.addContextVariable(FIRST_GROUP, matcher.group(1));
        variables.addContextVariable(SECOND_GROUP, matcher.group(2));
        variables.addContextVariable(THIRD_GROUP, matcher.group(3));
        variables.addContextVariable(LAST_PART, matcher.group(3));
        break;
      case 4:
        variables.addContextVariable(FIRST_GROUP, matcher.group(1));
        variables.addContextVariable(SECOND_GROUP, matcher.group(2));
        variables.addContextVariable(THIRD_GROUP, matcher.group(3));
        variables.addContextVariable(FOURTH_GROUP, matcher.group(4));
        variables.addContextVariable(LAST_PART, matcher.group(4));
        break;
      default:
        throw new IllegalStateException("Unexpected number of matched groups for US_PHONE: " + matcher.groupCount());
    }
    // Runs after the switch, so the type is stored only for a valid layout. An unknown prefix
    // throws here, after the group variables were already added.
    variables.addContextVariable(TYPE, inferType(matcher.group(1)));
  }

  /**
   * Chooses the type from the leading digits of the first group. For example, "4111" gives VISA,
   * "3782" gives AMERICAN_EXPRESS, "5500" gives MASTERCARD, and "6011" throws
   * IllegalStateException.
   */
  private static String inferType(String start) {
    if(start.startsWith("4")) {
      return CreditCardType.VISA.name();
    } else if(start.startsWith("34") || start.startsWith("37")) {
      return CreditCardType.AMERICAN_EXPRESS.name();
    } else if(start.startsWith("51")
      || start.startsWith("52")
      || start.startsWith("53")
      || start.startsWith("54")
      || start.startsWith("55")) {
      return CreditCardType.MASTERCARD.name();
    } else {
      throw new IllegalStateException("Unknown prefix of a credit card number: " + start);
    }
  }


  @ElFunction(
    prefix = "CREDIT_CARD",
    name = "type",
    description = "Returns type of credit card (VISA, MASTERCARD, or AMERICAN_EXPRESS)"
  )
  public static String type() throws StageException {
    return CategoryElHelper.getElVariable(TYPE, "CREDIT_CARD");
  }

  @ElFunction(
    prefix = "CREDIT_CARD",
    name = "firstGroup",
    description = "Returns first group credit card number."
  )
  public static String firstGroup() throws StageException {
    return CategoryElHelper.getElVariable(FIRST_GROUP, "CREDIT_CARD");
  }

  @ElFunction(
    prefix = "CREDIT_CARD",
    name = "secondGroup",
    description = "Returns second group credit card number."
  )
  public static String secondGroup() throws StageException {
    return CategoryElHelper.getElVariable(SECOND_GROUP, "CREDIT_CARD");
  }

  @ElFunction(
    prefix = "CREDIT_CARD",
    name = "thirdGroup",
    description = "Returns third group credit card number."
  )
  public static String thirdGroup() throws StageException {
    return CategoryElHelper.getElVariable(THIRD_GROUP, "CREDIT_CARD");
  }

  @ElFunction(
    prefix = "CREDIT_CARD",
    name = "fourthGroup",
    description = "Returns fourth group credit card number."
  )
  public static String fourthGroup() throws StageException {
    // Returns null for a three-group match, because setMatcherInContext does not write
    // FOURTH_GROUP in that case.
    return CategoryElHelper.getElVariable(FOURTH_GROUP, "CREDIT_CARD");
  }


  @ElFunction(
    prefix = "CREDIT_CARD",
    name = "lastPart",
    description = "Returns last part of credit card number " +
      "(last 4 digits for VISA and MASTERCARD, last five digits for AMERICAN_EXPRESS)"
  )
  public static String lastPart() throws StageException {
    return CategoryElHelper.getElVariable(LAST_PART, "CREDIT_CARD");
  }

  @ElFunction(
    prefix = "CREDIT_CARD",
    name = "std",
    description = "Returns standard format of the credit card number."
  )
  public static String std() throws StageException {
    // Validates the marker once, then reads the raw variables directly instead of going through
    // getElVariable for each group.
    CategoryElHelper.validateCategoryInitialized("CREDIT_CARD");
    StringBuilder builder = new StringBuilder();
    ELVars elVars = ELEval.getVariablesInScope();

    builder.append(elVars.getContextVariable(FIRST_GROUP)).append("-");
    builder.append(elVars.getContextVariable(SECOND_GROUP)).append("-");
    builder.append(elVars.getContextVariable(THIRD_GROUP));
    String fourthGroup = (String)elVars.getContextVariable(FOURTH_GROUP);
    // A null or empty fourth group is skipped along with its dash. Groups
    // "4111","1111","1111","1111" give "4111-1111-1111-1111", while a three-group match
    // "3782","822463","10005" gives "3782-822463-10005".
    if(!Strings.isNullOrEmpty(fourthGroup)) {
      builder.append("-").append(fourthGroup);
    }
    return builder.toString();
  }
}

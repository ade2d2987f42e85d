/*
 * Splits a matched email address into local part, domain without TLD and TLD, stores them as EL
 * context variables, and exposes them through EMAIL EL functions. The matcher from
 * CategoryElHelper must have exactly three groups. The getters and std read the variables back
 * after checking that the EMAIL marker is set for the current field.
 */
package com.evsarex.protector.el.category;

import com.google.common.base.Preconditions;
import com.google.re2j.Matcher;
import com.evsarex.pipeline.api.ElFunction;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELVars;
import com.evsarex.pipeline.api.impl.Utils;

public class EMAIL {
  private static final String LOCAL_PART = "EMAIL_localPart";
  private static final String TLD = "EMAIL_tld";
  private static final String DOMAIN_WITHOUT_TLD = "EMAIL_domainWithoutTld";

  public static void setMatcherInContext(ELVars variables, Matcher matcher) {
    Utils.checkNotNull(variables, "variables");
    // Any other group count fails here before any EMAIL part variable is written.
    Preconditions.checkState(matcher.groupCount() == 3, "Unexpected number of groups: " + matcher.groupCount());

    variables.addContextVariable(LOCAL_PART, matcher.group(1));
    variables.addContextVariable(DOMAIN_WITHOUT_TLD, matcher.group(2));
    variables.addContextVariable(TLD, matcher.group(3));
  }

  @ElFunction(
    prefix = "EMAIL",
    name = "localPart",
    description = "Returns local part of an email address ('jdoe' in 'jdoe@acme.example')"
  )
  public static String localPart() throws StageException {
    return CategoryElHelper.getElVariable(LOCAL_PART, "EMAIL");
  }

  @ElFunction(
    prefix = "EMAIL",
    name = "domainTLD",
    description = "Returns TLD of the email address domain ('example' in 'jdoe@acme.example')"
  )
  public static String tld() throws StageException {
    // Exposed to EL under the name domainTLD, even though the Java method is named tld.
    return CategoryElHelper.getElVariable(TLD, "EMAIL");
  }

  @ElFunction(
    prefix = "EMAIL",
    name = "domainWithoutTLD",
    description = "Returns portion of the domain without TLD  of email address ('acme' in 'jdoe@acme.example')"
  )
  public static String domainWithoutTld() throws StageException {
    return CategoryElHelper.getElVariable(DOMAIN_WITHOUT_TLD, "EMAIL");
  }

  @ElFunction(
    prefix = "EMAIL",
    name = "domain",
    description = "Returns domain of an email address ('acme.example' in 'jdoe@acme.example')"
  )
  public static String domain() throws StageException {
    // Both getters validate the marker, so an unset EMAIL category throws before anything is
    // joined. For example, "acme" and "example" give "acme.example".
    return domainWithoutTld() + "." + tld();
  }

  @ElFunction(
    prefix = "EMAIL",
    name = "std",
    description = "Returns default representation of an email ('jdoe@acme.example' in 'jdoe@acme.example')"
  )
  public static String std() throws StageException {
    CategoryElHelper.validateCategoryInitialized("EMAIL");

    ELVars elVars = ELEval.getVariablesInScope();

    StringBuilder builder = new StringBuilder();
    builder.append(elVars.getContextVariable(LOCAL_PART));
    builder.append('@');
    builder.append(elVars.getContextVariable(DOMAIN_WITHOUT_TLD));
    builder.append('.');
    builder.append(elVars.getContextVariable(TLD));

    return builder.toString();
  }
}

/*
 * Stores the parts of a matched US phone number as EL context variables and exposes them, along
 * with a formatted form, as US_PHONE EL functions. CategoryElHelper passes a matcher whose group
 * count selects the layout: three groups mean no area code, and four groups include one. Every EL
 * function first checks that the US_PHONE marker is set for the current field, then reads the
 * variables in scope. The OrDefault variants cover parts that may be absent.
 */
package com.evsarex.protector.el.category;

import com.google.re2j.Matcher;
import com.evsarex.pipeline.api.ElFunction;
import com.evsarex.pipeline.api.ElParam;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELVars;
import com.evsarex.pipeline.api.impl.Utils;

public class US_PHONE {
  private static final String AREA_CODE = "US_PHONE_areaCode";
  private static final String EXCHANGE_CODE = "US_PHONE_exchangeCode";
  private static final String LINE_NUMBER = "US_PHONE_lineNumber";
  private static final String EXTENSION = "US_PHONE_extension";

  public static void setMatcherInContext(ELVars variables, Matcher matcher) {
    Utils.checkNotNull(variables, "variables");
    // With three groups AREA_CODE is never written, so areaCode returns null and areaCodeOrDefault
    // returns its default. Any count other than three or four throws.
    switch (matcher.groupCount()) {
      case 3:
        variables.addContextVariable(EXCHANGE_CODE, matcher.group(1));
        variables.addContextVariable(LINE_NUMBER, matcher.group(2));
        // If the pattern's extension group did not take part in the match, a null is stored. std
        // and extensionOrDefault treat null and empty extensions differently.
        variables.addContextVariable(EXTENSION, matcher.group(3));
        break;
      case 4:
        variables.addContextVariable(AREA_CODE, matcher.group(1));
        variables.addContextVariable(EXCHANGE_CODE, matcher.group(2));
        variables.addContextVariable(LINE_NUMBER, matcher.group(3));
        variables.addContextVariable(EXTENSION, matcher.group(4));
        break;
      default:
        throw new IllegalStateException("Unexpected number of matched groups for US_PHONE: " + matcher.groupCount());
    }
  }
  @ElFunction(
    prefix = "US_PHONE",
    name = "areaCode",
    description = "Returns area code of a phone number ('123' in '123-456-7890')"
  )
  public static String areaCode() throws StageException {
    CategoryElHelper.validateCategoryInitialized("US_PHONE");
    ELVars elVars = ELEval.getVariablesInScope();
    return (String) elVars.getContextVariable(AREA_CODE);
  }

  @ElFunction(
      prefix = "US_PHONE",
      name = "areaCodeOrDefault",
      description = "Returns area code of a phone number ('123' in '123-456-7890')"
  )
  public static String areaCodeOrDefault(@ElParam("defaultValue") String defaultValue) throws StageException {
    CategoryElHelper.validateCategoryInitialized("US_PHONE");
    // Falls back only when the area code is null, as after a three-group match. The marker check
    // runs first, so an uninitialized category still throws instead of returning the default.
    return CategoryElHelper.valueOrDefault(AREA_CODE, defaultValue);
  }


  @ElFunction(
    prefix = "US_PHONE",
    name = "exchangeCode",
    description = "Returns exchange code of a phone number ('456' in '123-456-7890')"
  )
  public static String exchangeCode() throws StageException {
    CategoryElHelper.validateCategoryInitialized("US_PHONE");
    ELVars elVars = ELEval.getVariablesInScope();
    return (String) elVars.getContextVariable(EXCHANGE_CODE);
  }

  @ElFunction(
    prefix = "US_PHONE",
    name = "lineNumber",
    description = "Returns line number of a phone number ('7890' in '123-456-7890')"
  )
  public static String lineNumber() throws StageException {
    CategoryElHelper.validateCategoryInitialized("US_PHONE");
    ELVars elVars = ELEval.getVariablesInScope();
    return (String) elVars.getContextVariable(LINE_NUMBER);
  }

  @ElFunction(
    prefix = "US_PHONE",
    name = "extension",
    description = "Returns extension of a phone number ('123' in '123-456-7890 x123')"
  )
  public static String extension() throws StageException {
    CategoryElHelper.validateCategoryInitialized("US_PHONE");
    ELVars elVars = ELEval.getVariablesInScope();
    return (String) elVars.getContextVariable(EXTENSION);
  }

  @ElFunction(
      prefix = "US_PHONE",
      name = "extensionOrDefault",
      description = "Returns extension of a phone number ('123' in '123-456-7890 x123')"
  )
  public static String extensionOrDefault(@ElParam("defaultValue") String defaultValue) throws StageException {
    CategoryElHelper.validateCategoryInitialized("US_PHONE");
    // Returns the default only for a null extension. An extension group that matched an empty
    // string comes back as an empty string.
    return CategoryElHelper.valueOrDefault(EXTENSION, defaultValue);
  }

  @ElFunction(
    prefix = "US_PHONE",
    name = "std",
    description = "Returns default representation of a phone number ('+1 (123) 456-7890 [x123]' in '123-456-7890 x123') where [x] means x is optional"
  )
  public static String std() throws StageException {
    CategoryElHelper.validateCategoryInitialized("US_PHONE");

    ELVars elVars = ELEval.getVariablesInScope();

    // For example, "123","456","7890" with extension "123" gives "+1 (123) 456-7890 x123". Without
    // an extension it gives "+1 (123) 456-7890", and without an area code "456-7890".
    StringBuilder defaultPhoneBuilder = new StringBuilder(14);
    // The +1 and the parenthesised area code are added only when an area code was stored.
    if (elVars.getContextVariable(AREA_CODE) != null) {
      defaultPhoneBuilder.append("+1 (");
      defaultPhoneBuilder.append(elVars.getContextVariable(AREA_CODE));
      defaultPhoneBuilder.append(") ");
    }
    defaultPhoneBuilder.append(elVars.getContextVariable(EXCHANGE_CODE));
    defaultPhoneBuilder.append('-');
    defaultPhoneBuilder.append(elVars.getContextVariable(LINE_NUMBER));

    String extension = (String) elVars.getContextVariable(EXTENSION);
    // Unlike extensionOrDefault, std treats an empty extension the same as a missing one and
    // leaves it out.
    if(extension != null && !extension.isEmpty()) {
      defaultPhoneBuilder.append(" x");
      defaultPhoneBuilder.append(extension);
    }
    return defaultPhoneBuilder.toString();
  }
}

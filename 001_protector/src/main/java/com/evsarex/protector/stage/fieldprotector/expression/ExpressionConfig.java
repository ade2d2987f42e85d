/*
 * Holds the one setting of the expression protector: a required EL string. Its evaluation is
 * explicit, so the stage evaluates it itself for each field rather than having it resolved once.
 */
package com.evsarex.protector.stage.fieldprotector.expression;

import com.evsarex.pipeline.api.ConfigDef;
import com.evsarex.protector.el.FakerEL;
import com.evsarex.protector.el.FieldEL;
import com.evsarex.protector.el.XegerEL;
import com.evsarex.protector.el.category.CREDIT_CARD;
import com.evsarex.protector.el.category.EMAIL;
import com.evsarex.protector.el.category.US_PHONE;
import com.evsarex.protector.el.category.US_SSN;
import com.evsarex.protector.el.category.US_ZIP_CODE;

public class ExpressionConfig {

  /**
   * The elDefs list decides which function families the expression may call. The group value names
   * the EXPRESSION constant that both expression group enums declare.
   */
  @ConfigDef(
      required = true,
      type = ConfigDef.Type.STRING,
      label = "Expression",
      group = "EXPRESSION",
      description = "Expression that should be used to evaluate new value of the field.",
      displayPosition = 100,
      elDefs = {CREDIT_CARD.class, EMAIL.class, US_PHONE.class, US_SSN.class, US_ZIP_CODE.class, FieldEL.class, FakerEL.class, XegerEL.class},
      evaluation = ConfigDef.Evaluation.EXPLICIT
  )
  public String expression;

}

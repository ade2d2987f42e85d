/*
 * Generates strings that match a regular expression, as EL functions; every call parses the
 * expression anew.
 */
package com.evsarex.protector.el;

import com.evsarex.pipeline.api.ElFunction;
import com.evsarex.pipeline.api.ElParam;
import com.evsarex.protector.xeger.Xeger;

import java.util.Random;

/**
 * ELs to generate random data based on the xeger.
 */
public class XegerEL {

  @ElFunction(
    prefix = "xeger",
    name = "random",
    description = "Generate random string that fits the input regular expression."
  )
  public static String random(
    @ElParam("expression") String expression
  ) {
    Xeger xeger = new Xeger(expression);
    // A fresh unseeded Random per call means repeated calls generally give different strings.
    return xeger.generate(new Random());
  }

  @ElFunction(
    prefix = "xeger",
    name = "deterministic",
    description = "Generate random string that fits the input regular expression. This EL returns exactly the same output "
        +" for same input."
  )
  public static String deterministic(
    @ElParam("expression") String expression,
    @ElParam("input") Object input
  ) {
    Xeger xeger = new Xeger(expression);
    // Seeding with input.hashCode() fixes the output for a given expression and hash. Inputs with
    // equal hash codes give the same string, and a null input throws NullPointerException.
    return xeger.generate(new Random(input.hashCode()));
  }
}

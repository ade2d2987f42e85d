// Stand-in for the pipeline host: small helpers of the host API.
package com.evsarex.pipeline.api.impl;

public final class Utils {

  /** Fills each {} of the template, in order, with the next argument; extra {} stay as they are. */
  public static String format(String template, Object... args) {
    StringBuilder out = new StringBuilder();
    int start = 0;
    int arg = 0;
    int at;
    while (arg < args.length && (at = template.indexOf("{}", start)) >= 0) {
      out.append(template, start, at).append(args[arg++]);
      start = at + 2;
    }
    return out.append(template.substring(start)).toString();
  }

  public static <T> T checkNotNull(T value, Object name) {
    if (value == null) {
      throw new NullPointerException(name + " cannot be null");
    }
    return value;
  }

  private Utils() {
  }
}

// Stand-in for the pipeline host: a stage config the host sets, first to defaultValue, then to the user's value.
package com.evsarex.pipeline.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigDef {

  enum Type {
    BOOLEAN,
    NUMBER,
    STRING,
    TEXT,
    LIST,
    MAP,
    MODEL,
    RUNTIME
  }

  /** IMPLICIT configs are evaluated by the host; EXPLICIT ones by the stage through createELEval. */
  enum Evaluation {
    IMPLICIT,
    EXPLICIT
  }

  boolean required();

  Type type();

  /** Text of the default: an enum name, a number, a boolean, JSON for lists and maps, or a string. */
  String defaultValue() default "";

  String label() default "";

  String description() default "";

  String group() default "";

  int displayPosition() default 0;

  long min() default Long.MIN_VALUE;

  long max() default Long.MAX_VALUE;

  Dependency[] dependencies() default {};

  String dependsOn() default "";

  String[] triggeredByValue() default {};

  /** Classes whose EL functions an expression in this config may call. */
  Class<?>[] elDefs() default {};

  Evaluation evaluation() default Evaluation.IMPLICIT;
}

// Stand-in for the pipeline host: marks a public static method as an EL function `prefix:name`.
package com.evsarex.pipeline.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ElFunction {
  String prefix();
  String name();
  String description() default "";
}

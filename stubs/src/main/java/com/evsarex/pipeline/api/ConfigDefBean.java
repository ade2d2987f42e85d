// Stand-in for the pipeline host: a bean whose @ConfigDef fields are configs of the stage holding it.
package com.evsarex.pipeline.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigDefBean {
  String[] groups() default {};
}

// Stand-in for the pipeline host: the host's Groovy script engines "groovy-sdc" and
// "groovy-sdc-indy" (compiled with invokedynamic asked for), handed on to Groovy's JSR-223 engine.
package com.evsarex.pipeline.stub.script;

import groovy.lang.GroovyClassLoader;
import org.codehaus.groovy.control.CompilerConfiguration;
import org.codehaus.groovy.jsr223.GroovyScriptEngineFactory;
import org.codehaus.groovy.jsr223.GroovyScriptEngineImpl;

import javax.script.ScriptEngine;
import java.util.Collections;
import java.util.List;

public class GroovySdcScriptEngineFactory extends GroovyScriptEngineFactory {

  private final String name;
  private final boolean invokeDynamic;

  public GroovySdcScriptEngineFactory() {
    this("groovy-sdc", false);
  }

  GroovySdcScriptEngineFactory(String name, boolean invokeDynamic) {
    this.name = name;
    this.invokeDynamic = invokeDynamic;
  }

  /** ScriptEngineManager keeps one factory per engine name and version, so each name needs its own. */
  @Override
  public String getEngineName() {
    return name;
  }

  @Override
  public List<String> getNames() {
    return Collections.singletonList(name);
  }

  @Override
  public ScriptEngine getScriptEngine() {
    CompilerConfiguration config = new CompilerConfiguration();
    if (invokeDynamic) {
      config.getOptimizationOptions().put(CompilerConfiguration.INVOKEDYNAMIC, true);
    }
    ClassLoader parent = Thread.currentThread().getContextClassLoader();
    return new GroovyScriptEngineImpl(
        new GroovyClassLoader(parent != null ? parent : getClass().getClassLoader(), config));
  }

  public static class Indy extends GroovySdcScriptEngineFactory {
    public Indy() {
      super("groovy-sdc-indy", true);
    }
  }
}

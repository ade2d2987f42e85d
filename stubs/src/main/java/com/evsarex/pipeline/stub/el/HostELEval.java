// Stand-in for the pipeline host: the host's ELEval. Jakarta EL (expressly) parses and runs the
// expressions; functions are the static @ElFunction methods of the given classes plus the
// built-in str:substring.
package com.evsarex.pipeline.stub.el;

import com.evsarex.pipeline.api.ElFunction;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELEvalException;
import com.evsarex.pipeline.api.el.ELVars;
import jakarta.el.ELException;
import jakarta.el.ExpressionFactory;
import jakarta.el.FunctionMapper;
import jakarta.el.StandardELContext;
import org.glassfish.expressly.ExpressionFactoryImpl;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class HostELEval extends ELEval {

  private static final ExpressionFactory FACTORY = new ExpressionFactoryImpl();

  private final String configName;
  private final Map<String, Method> functions = new HashMap<>();

  public HostELEval(String configName, Class<?>... functionClasses) {
    this.configName = configName;
    addFunctions(StringFunctions.class);
    for (Class<?> functionClass : functionClasses) {
      addFunctions(functionClass);
    }
  }

  private void addFunctions(Class<?> functionClass) {
    for (Method method : functionClass.getMethods()) {
      ElFunction function = method.getAnnotation(ElFunction.class);
      if (function != null && Modifier.isStatic(method.getModifiers())) {
        functions.put(function.prefix() + ":" + function.name(), method);
      }
    }
  }

  @Override
  public <T> T eval(ELVars vars, String expression, Class<T> returnType) throws ELEvalException {
    StandardELContext context = new StandardELContext(FACTORY) {
      private final FunctionMapper mapper = new FunctionMapper() {
        @Override
        public Method resolveFunction(String prefix, String localName) {
          return functions.get(prefix + ":" + localName);
        }
      };

      @Override
      public FunctionMapper getFunctionMapper() {
        return mapper;
      }
    };
    ELVars previous = setVariablesInScope(vars);
    try {
      return FACTORY.createValueExpression(context, expression, returnType).getValue(context);
    } catch (ELException e) {
      // Jakarta EL wraps what a function throws; hand that on (not the wrapper) as the cause.
      Throwable cause = e;
      while (cause instanceof ELException && cause.getCause() != null) {
        cause = cause.getCause();
      }
      throw new ELEvalException(expression, configName, e.getMessage(), cause == e ? null : cause);
    } finally {
      setVariablesInScope(previous);
    }
  }

  /** The host's built-in string functions. */
  public static class StringFunctions {

    @ElFunction(prefix = "str", name = "substring")
    public static String substring(String string, int beginIndex, int endIndex) {
      return string.substring(beginIndex, endIndex);
    }
  }
}

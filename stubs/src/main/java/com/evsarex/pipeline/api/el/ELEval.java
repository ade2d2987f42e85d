// Stand-in for the pipeline host: evaluates EL expressions of one stage config.
package com.evsarex.pipeline.api.el;

public abstract class ELEval {

  private static final ThreadLocal<ELVars> VARIABLES_IN_SCOPE = new ThreadLocal<>();

  /** The variables of the evaluation running on this thread, null outside of one. */
  public static ELVars getVariablesInScope() {
    return VARIABLES_IN_SCOPE.get();
  }

  /** Sets the variables in scope and returns the ones it replaces, so nested evaluations can restore them. */
  protected static ELVars setVariablesInScope(ELVars vars) {
    ELVars previous = VARIABLES_IN_SCOPE.get();
    if (vars == null) {
      VARIABLES_IN_SCOPE.remove();
    } else {
      VARIABLES_IN_SCOPE.set(vars);
    }
    return previous;
  }

  public abstract <T> T eval(ELVars vars, String expression, Class<T> returnType) throws ELEvalException;
}

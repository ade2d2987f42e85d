// Stand-in for the pipeline host: the variables of one EL evaluation.
package com.evsarex.pipeline.api.el;

public interface ELVars {

  /** Context variables are not EL identifiers; the EL functions read them through ELEval.getVariablesInScope(). */
  void addContextVariable(String name, Object value);

  Object getContextVariable(String name);
}

// Stand-in for the pipeline host: the host's ELVars, a plain map per evaluation.
package com.evsarex.pipeline.stub.el;

import com.evsarex.pipeline.api.el.ELVars;

import java.util.HashMap;
import java.util.Map;

public class HostELVars implements ELVars {

  private final Map<String, Object> contextVariables = new HashMap<>();

  public HostELVars() {
  }

  @Override
  public void addContextVariable(String name, Object value) {
    contextVariables.put(name, value);
  }

  @Override
  public Object getContextVariable(String name) {
    return contextVariables.get(name);
  }
}

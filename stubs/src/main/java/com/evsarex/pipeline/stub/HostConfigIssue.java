// Stand-in for the pipeline host: a config issue, shown as its code and message.
package com.evsarex.pipeline.stub;

import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.impl.Utils;

class HostConfigIssue implements Stage.ConfigIssue {
  private final String text;

  HostConfigIssue(String group, String configName, ErrorCode errorCode, Object... args) {
    String where = configName == null ? "" : " (config " + (group == null ? "" : group + "/") + configName + ")";
    text = errorCode.getCode() + " - " + Utils.format(errorCode.getMessage(), args) + where;
  }

  @Override
  public String toString() {
    return text;
  }
}

package com.evsarex.protector.classification.model;

import com.evsarex.protector.api.classification.model.EngineConfig;
import com.evsarex.protector.api.classification.model.EngineConfigUpgrader;
import com.evsarex.protector.interceptor.MapperUtil;

import java.io.IOException;
import java.io.InputStream;

public class ClassificationEngineModelUtil {
  /**
   * The stream is not rewound; the mapper closes it after reading. The config is always passed
   * through EngineConfigUpgrader, so callers never see the raw deserialized form.
   */
  public static EngineConfig loadEngineConfigFromInputStream(InputStream inputStream) throws IOException {
    EngineConfig engineConfig = MapperUtil.getMapper().readValue(inputStream, EngineConfig.class);

    return EngineConfigUpgrader.upgrade(engineConfig);
  }

}

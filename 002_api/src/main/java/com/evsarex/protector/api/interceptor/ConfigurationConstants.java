package com.evsarex.protector.api.interceptor;

public class ConfigurationConstants {

  /**
   * Keys share the evsarex.sdp prefix; the debug key below is deprecated.
   */
  public static final String DATA_PROTECTOR_ENABLED = "evsarex.sdp.enable";

  @Deprecated
  public static final String DATA_DEBUG_ENABLED = "evsarex.sdp.debug.data.enable";

  public static final String STAGE_LIB_NAME = "evsarex-datacollector-dataprotector-lib";

}

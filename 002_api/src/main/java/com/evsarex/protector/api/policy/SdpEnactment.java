package com.evsarex.protector.api.policy;

/**
 * Used to trigger policy enactment on read or write.
 */
@Deprecated
public enum SdpEnactment {
  /**
   * Deprecated, yet still carried by SdpPolicy's deprecated enactment property.
   */
  READ,
  WRITE
}

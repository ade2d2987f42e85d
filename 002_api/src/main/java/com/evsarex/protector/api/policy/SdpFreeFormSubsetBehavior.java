package com.evsarex.protector.api.policy;

/**
 * Defines what the user wants to do with overlapping and subset matches.
 */
public enum SdpFreeFormSubsetBehavior {

  // Do nothing with the matches.
  NOTHING,

  // If there is a subset match, merge into a single location.
  MERGE,

  /**
   * The builder compares only against MERGE; every other value keeps all matches and just flags
   * overlaps.
   */
  ;
}

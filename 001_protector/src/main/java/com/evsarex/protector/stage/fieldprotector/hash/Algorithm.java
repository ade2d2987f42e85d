/*
 * Lists the digest algorithms a user can pick. Each constant pairs the label shown to the user
 * with the digest name, and for all four constants the two strings are equal.
 */
package com.evsarex.protector.stage.fieldprotector.hash;

import com.evsarex.pipeline.api.Label;

/**
 * getAlgo() is the name MessageDigest.getInstance knows the digest by.
 */
public enum Algorithm implements Label {
  MD5("MD5", "MD5"),
  SHA1("SHA-1", "SHA-1"),
  SHA256("SHA-256", "SHA-256"),
  SHA512("SHA-512", "SHA-512")
  ;

  private final String label;
  private final String algo;

  Algorithm(String label, String algo) {
    this.label = label;
    this.algo = algo;
  }

  @Override
  public String getLabel() {
    return label;
  }

  public String getAlgo() {
    return algo;
  }
}

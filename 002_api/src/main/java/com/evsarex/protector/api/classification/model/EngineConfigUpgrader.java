/*
 * Returns a config with schema version 5 unchanged and throws RuntimeException for any other
 * version.
 */
package com.evsarex.protector.api.classification.model;

public class EngineConfigUpgrader {

  public static EngineConfig upgrade(EngineConfig original) {

    switch (original.getSchemaVersion()) {
      case 5:
        return original;
    }

    throw new RuntimeException("Unknown version: " + original.getSchemaVersion());
  }
}

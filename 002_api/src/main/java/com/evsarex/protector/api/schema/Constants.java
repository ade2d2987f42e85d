/*
 * Holds the schema version numbers and JSON field names for policies and rules; Utils treats each
 * version as that type's newest loadable schema.
 */
package com.evsarex.protector.api.schema;

public class Constants {

  // Policy
  public static final int POLICY_SCHEMA_VERSION = 1;
  public static final String POLICY_SCHEMA_VERSION_FIELD_NAME = "schemaVersion";
  public static final String POLICY_DEBUG_MODE_FIELD_NAME = "debugMode";

  // Rule
  public static final int RULE_SCHEMA_VERSION = 0;
  public static final String RULE_SCHEMA_VERSION_FIELD_NAME = "schemaVersion";

  // Don't instantiate me
  private Constants() {
    throw new UnsupportedOperationException();
  }
}

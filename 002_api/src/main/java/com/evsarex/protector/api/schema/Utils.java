/*
 * Loads a policy or rule JSON schema from the classpath and returns it as a string. Each
 * ObjectType pairs the label that forms the resource name with the highest version allowed. The
 * overloads without a version use that highest one, and the deprecated policy-only methods forward
 * to the general loader. Loading rejects versions that are too high, then opens the resource,
 * reads it as UTF-8 and returns its text.
 */
package com.evsarex.protector.api.schema;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class Utils {

  public enum ObjectType {
    POLICY("Policy", Constants.POLICY_SCHEMA_VERSION),
    RULE("Rule", Constants.RULE_SCHEMA_VERSION),
    ;

    public final String label;
    /**
     * Widened from the int constants and compared against the requested version so that newer
     * versions are rejected.
     */
    public final long currentVersion;

    ObjectType(String label, long currentVersion) {
      this.label = label;
      this.currentVersion = currentVersion;
    }
  }

  // Don't instantiate me
  public Utils() {
    throw new UnsupportedOperationException("Don't instantiate me, just use the static methods");
  }

  /**
   * @deprecated Only supports getting the policy schema. Please use
   * {@link #getJsonSchema(ObjectType, long)} in the future.
   */
  @Deprecated
  public static String getPolicyJsonSchema() {
    return getJsonSchema(ObjectType.POLICY, ObjectType.POLICY.currentVersion);
  }

  /**
   * @deprecated Only supports getting the policy schema. Please use
   * {@link #getJsonSchema(ObjectType, long)} in the future.
   */
  @Deprecated
  public static String getPolicyJsonSchema(long version) {
    return getJsonSchema(ObjectType.POLICY, version);
  }

  public static String getJsonSchema(ObjectType objectType) {
    return getJsonSchema(objectType, objectType.currentVersion);
  }

  public static String getJsonSchema(ObjectType objectType, long version) {
    // Only the upper bound is checked here: for POLICY, version 2 fails with this message, while
    // version 1 or lower goes on to the resource lookup.
    if (version > objectType.currentVersion) {
      throw new IllegalArgumentException(
          String.format("%s json schema version %d is too high. Most recent version is %s",
              objectType.label, version, objectType.currentVersion)
      );
    }
    // The label is used as written, so POLICY version 1 resolves to
    // com/evsarex/protector/api/schema/PolicySchemaV1.json on the classpath.
    final String filename = String.format(
        "com/evsarex/protector/api/schema/%sSchemaV%d.json", objectType.label, version);
    try (
        InputStream inputStream =
            Utils.class
                .getClassLoader()
                .getResourceAsStream(filename)
    ) {
      // getResourceAsStream returns null rather than throwing when no such resource exists, so a
      // missing file surfaces as an IllegalArgumentException that names the path.
      if (inputStream == null) {
        throw new IllegalArgumentException(
            String.format("Schema for %s version %d not found at %s", objectType.label, version, filename));
      }
      StringBuilder stringBuilder = new StringBuilder();
      try (Reader reader = new BufferedReader(
            new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
          int c = 0;
          while ((c = reader.read()) != -1) {
            stringBuilder.append((char) c);
          }
      }
      return stringBuilder.toString();
    } catch (IOException e) {
      // Read failures are rethrown unchecked so that callers need not declare IOException.
      throw new UncheckedIOException(e);
    }
  }
}

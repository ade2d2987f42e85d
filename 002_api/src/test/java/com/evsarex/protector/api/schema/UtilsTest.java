/*
 * Checks that the JSON schemas from Utils describe every property Jackson writes for a default
 * policy and a default rule, nested ones included, and that each schema has its schema-version
 * property. It also checks that the POLICY schema equals getPolicyJsonSchema, and that asking for
 * a version one above the current one throws IllegalArgumentException. assertDescribed walks the
 * value tree and the schema tree in step.
 */
package com.evsarex.protector.api.schema;

import com.evsarex.protector.api.classification.model.ClassifierConfig;
import com.evsarex.protector.api.classification.model.RuleConfig;
import com.evsarex.protector.api.policy.SdpCatcher;
import com.evsarex.protector.api.policy.SdpFreeFormDetection;
import com.evsarex.protector.api.policy.SdpPolicy;
import com.evsarex.protector.api.policy.SdpProcedure;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class UtilsTest {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  /**
   * Every property Jackson writes for the object must be described by the schema, nested ones too.
   */
  private static void assertDescribed(JsonNode schema, JsonNode root, JsonNode value, String path) {
    // Only local references are followed: "#/definitions/x" loses its leading '#' and becomes the
    // JSON pointer "/definitions/x" into the root schema.
    if (schema.has("$ref")) {
      schema = root.at(schema.get("$ref").asText().substring(1));
    }
    // Each array item is checked against the schema's "items", and the path gains "[]." so that a
    // failure names, for example, "procedures[].".
    if (value.isArray()) {
      for (JsonNode item : value) {
        assertDescribed(schema.get("items"), root, item, path + "[].");
      }
      return;
    }
    // Scalars, nulls and objects whose schema lists no properties end the walk, so maps with free
    // keys pass unchecked.
    if (!value.isObject() || !schema.has("properties")) {
      return;
    }
    for (Iterator<String> it = value.fieldNames(); it.hasNext(); ) {
      String name = it.next();
      // The failure message gives the dotted path of the property the schema lacks.
      assertTrue(schema.get("properties").has(name), "Schema misses " + path + name);
      assertDescribed(schema.get("properties").get(name), root, value.get(name), path + name + ".");
    }
  }

  @Test
  public void testPolicySchemaDescribesPolicy() throws Exception {
    // Setting each sub-object makes Jackson write it as a nested object, which the walk then
    // checks; a null would be written as null, and the walk stops at null values.
    SdpPolicy policy = new SdpPolicy();
    policy.setCatcher(new SdpCatcher());
    policy.setFreeFormDetection(new SdpFreeFormDetection());
    policy.setProcedures(Collections.singletonList(new SdpProcedure()));

    JsonNode schema = MAPPER.readTree(Utils.getJsonSchema(Utils.ObjectType.POLICY));
    assertDescribed(schema, schema, MAPPER.valueToTree(policy), "");
    assertTrue(schema.get("properties").has(Constants.POLICY_SCHEMA_VERSION_FIELD_NAME));
    assertEquals(schema, MAPPER.readTree(Utils.getPolicyJsonSchema()));
  }

  @Test
  public void testRuleSchemaDescribesRule() throws Exception {
    RuleConfig rule = new RuleConfig();
    // One classifier in the list gives the walk an array item, so the classifier properties are
    // checked against the schema's "items".
    rule.setClassificationRuleConfigs(Arrays.asList(new ClassifierConfig()));

    JsonNode schema = MAPPER.readTree(Utils.getJsonSchema(Utils.ObjectType.RULE, Constants.RULE_SCHEMA_VERSION));
    assertDescribed(schema, schema, MAPPER.valueToTree(rule), "");
    assertTrue(schema.get("properties").has(Constants.RULE_SCHEMA_VERSION_FIELD_NAME));
  }

  @Test
  public void testVersionAboveCurrentIsRefused() {
    // The current version is the highest accepted; the next one up is refused for both object
    // types.
    assertThrows(IllegalArgumentException.class,
        () -> Utils.getJsonSchema(Utils.ObjectType.POLICY, Constants.POLICY_SCHEMA_VERSION + 1));
    assertThrows(IllegalArgumentException.class,
        () -> Utils.getJsonSchema(Utils.ObjectType.RULE, Constants.RULE_SCHEMA_VERSION + 1));
  }
}

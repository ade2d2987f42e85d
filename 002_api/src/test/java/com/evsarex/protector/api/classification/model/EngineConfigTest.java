/*
 * Reads a catalog JSON with one rule and one snippet through a lenient ObjectMapper and
 * EngineConfigUpgrader.upgrade, then checks the rule's classifier fields and the snippet. It also
 * checks that RuleConfig.clone gives an equal rule whose classifier list and classifiers can be
 * changed without touching the catalog.
 */
package com.evsarex.protector.api.classification.model;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class EngineConfigTest {
  /**
   * With this off, JSON properties that have no matching bean property are skipped instead of
   * failing the read.
   */
  private static final ObjectMapper MAPPER = new ObjectMapper()
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  @Test
  public void testCatalogJson() throws Exception {
    EngineConfig config = EngineConfigUpgrader.upgrade(MAPPER.readValue(
        "{\"schemaVersion\": 5, \"version\": 3, \"rules\": [{\"category\": \"US_SSN\", \"score\": 0.9, \"snippets\": [\"u1\"],"
            + " \"classifiers\": [{\"implementationClass\": \"M\", \"parameters\": {\"patterns\": [\"\\\\d+\"]},"
            + " \"negate\": true, \"tags\": {\"dataParser\": \"true\"}}]}],"
            + " \"snippets\": [{\"uuid\": \"u1\", \"classifier\": {\"implementationClass\": \"S\"}}]}",
        EngineConfig.class));

    RuleConfig rule = config.getRuleConfigs().get(0);
    ClassifierConfig classifier = rule.getClassificationRuleConfigs().get(0);
    // The generic getter takes its element type from this assignment, so the parameters read as
    // lists of strings.
    Map<String, List<String>> parameters = classifier.getParameters();
    assertEquals(Arrays.asList("\\d+"), parameters.get("patterns"));
    assertTrue(classifier.isNegate());
    assertTrue(classifier.getTags().containsKey("dataParser"));
    assertEquals("u1", config.getSnippets().get(0).getUuid());
    assertEquals("S", config.getSnippets().get(0).getClassifier().getImplementationClass());
    // The snippet's classifier has no "parameters" key, so it keeps the constructor's empty map
    // rather than null.
    assertEquals(Collections.emptyMap(), config.getSnippets().get(0).getClassifier().getParameters());

    // A clone is equal (matchers are cached by it) but changing it leaves the catalog alone.
    RuleConfig clone = rule.clone();
    // The clone must equal the rule and have the same classifier hash, since equality covers
    // implementation class, parameters and negate.
    assertEquals(rule, clone);
    assertEquals(classifier.hashCode(), clone.getClassificationRuleConfigs().get(0).hashCode());
    // Adding a classifier to the clone's list and clearing negate on its first classifier must
    // leave the rule with one classifier and the original still negated. The clone therefore
    // copies both the list and each classifier.
    clone.getClassificationRuleConfigs().add(config.getSnippets().get(0).getClassifier());
    clone.getClassificationRuleConfigs().get(0).setNegate(false);
    assertEquals(1, rule.getClassificationRuleConfigs().size());
    assertTrue(classifier.isNegate());
  }
}

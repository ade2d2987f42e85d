/*
 * Classifies fields of small records with the built-in catalog, a catalog loaded from JSON, and
 * the custom regex engine. A field gets a rule's category and score only when both the path
 * snippet and the rule's own value pattern match. Each engine's init must report no issues before
 * use. An unknown snippet name and an old schema version must both be rejected.
 */
package com.evsarex.protector.classification;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.pipeline.stub.RecordImpl;
import com.evsarex.protector.api.classification.ClassificationEngine;
import com.evsarex.protector.classification.engine.MatcherBasedClassificationEngine;
import com.evsarex.protector.classification.engine.MatcherFreeFormClassificationEngine;
import com.evsarex.protector.classification.engine.custom.CustomRegexClassificationEngine;
import com.evsarex.protector.classification.engine.evsarex.EvsaRexClassification;
import com.evsarex.protector.classification.engine.evsarex.EvsaRexClassificationEngine;
import com.evsarex.protector.classification.model.ResolvedEngineConfig;
import com.evsarex.protector.interceptor.MapperUtil;
import com.evsarex.protector.stage.classifier.config.CustomRegexClassifierConfigBean;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The built-in catalog, a user's own catalog and the custom regex engine, classifying real fields.
 */
class CatalogTest {

  private static final String MATCHER = "com.evsarex.protector.classification.matcher.";

  /**
   * SNIPPET is replaced in each case. With patient-path it names the snippet above, so the rule
   * needs a path ending in /patient_id and a value like P12345; with any other name it refers to
   * nothing.
   */
  private static final String USER_CATALOG = "{\"schemaVersion\": 5, \"version\": 3,"
      + " \"snippets\": [{\"uuid\": \"patient-path\", \"classifier\": {\"implementationClass\": \"" + MATCHER
      + "RE2JBasedMatcher\", \"parameters\": {\"type\": \"FIELD_PATH\", \"patterns\": [\".*/patient_id\"]}}}],"
      + " \"rules\": [{\"category\": \"PATIENT_ID\", \"score\": 0.8, \"snippets\": [\"SNIPPET\"], \"classifiers\": [{"
      + "\"implementationClass\": \"" + MATCHER + "RE2JBasedMatcher\", \"parameters\": {\"type\": \"FIELD_VALUE\","
      + " \"patterns\": [\"P[0-9]{5}\"]}}]}]}";

  /** The fields of a record with the given names and string values, keyed by path. */
  private static Map<String, RecordField> fields(String... namesAndValues) throws Exception {
    // Names and values alternate; each pair becomes a string field under a top-level map.
    Map<String, Field> map = new LinkedHashMap<>();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      map.put(namesAndValues[i], Field.create(namesAndValues[i + 1]));
    }
    Record record = new RecordImpl(Field.create(Field.Type.MAP, map));
    Map<String, RecordField> fields = new LinkedHashMap<>();
    // Fields are keyed by the path the record reports, such as /patient_id for the name
    // patient_id, which is how the cases look them up.
    record.forEachField(f -> fields.put(f.getFieldPath(), f));
    return fields;
  }

  private static Map<String, ?> classify(ClassificationEngine engine, RecordField field) throws Exception {
    // Copied into a LinkedHashMap in the result's order, so the assertions compare an ordinary map
    // and its {CATEGORY=[score]} text.
    return new LinkedHashMap<>(engine.classifyField(field).getPositiveResults());
  }

  @Test
  void builtInCatalogInitialisesForBothEngines() {
    assertEquals(List.of(), new EvsaRexClassificationEngine().init());
    // The built-in catalog's resolved config must also be accepted by the free-form engine.
    assertEquals(List.of(), new MatcherFreeFormClassificationEngine(EvsaRexClassification.resolvedEngineConfig()).init());
  }

  @Test
  void userCatalogResolvesItsSnippetsAndAnUnknownSnippetFails() throws Exception {
    ResolvedEngineConfig config = ResolvedEngineConfig.resolve(
        MapperUtil.loadCatalog(USER_CATALOG.replace("SNIPPET", "patient-path")));
    ClassificationEngine engine = new MatcherBasedClassificationEngine(config);
    assertEquals(List.of(), engine.init());
    Map<String, RecordField> fields = fields("patient_id", "P12345", "visit_id", "P12345");
    // Both the path and the value match, so PATIENT_ID gets the rule's score of 0.8.
    assertEquals("{PATIENT_ID=[0.8]}", classify(engine, fields.get("/patient_id")).toString());
    // The same value under /visit_id gets no result, because the path snippet does not match.
    assertEquals(Map.of(), classify(engine, fields.get("/visit_id")));

    // Only the snippet's matcher class changes, to RegexBasedMatcher. The assertion below shows it
    // then matches /PATIENT_ID against the lower-case path pattern.
    ClassificationEngine anyCase = new MatcherBasedClassificationEngine(ResolvedEngineConfig.resolve(MapperUtil.loadCatalog(
        USER_CATALOG.replace("SNIPPET", "patient-path").replace("RE2JBasedMatcher\", \"parameters\": {\"type\": \"FIELD_PATH",
            "RegexBasedMatcher\", \"parameters\": {\"type\": \"FIELD_PATH"))));
    assertEquals(List.of(), anyCase.init());
    assertEquals("{PATIENT_ID=[0.8]}", classify(anyCase, fields("PATIENT_ID", "P12345").get("/PATIENT_ID")).toString());

    // Naming a snippet that does not exist ends in IllegalStateException.
    assertThrows(IllegalStateException.class,
        () -> ResolvedEngineConfig.resolve(MapperUtil.loadCatalog(USER_CATALOG.replace("SNIPPET", "unknown"))));
    // loadCatalog alone refuses schema version 4, before any resolving.
    assertThrows(RuntimeException.class,
        () -> MapperUtil.loadCatalog(USER_CATALOG.replace("\"schemaVersion\": 5", "\"schemaVersion\": 4")));
  }

  @Test
  void customRegexEngineNeedsBothPathAndValueToMatch() throws Exception {
    CustomRegexClassifierConfigBean bean = new CustomRegexClassifierConfigBean();
    bean.category = "PATIENT_ID";
    bean.score = 1.0;
    bean.fieldPath = ".*/patient_id";
    bean.fieldValue = "[0-9]+";
    ClassificationEngine engine = new CustomRegexClassificationEngine(List.of(bean));
    assertEquals(List.of(), engine.init());

    Map<String, RecordField> fields = fields("patient_id", "12345", "PATIENT_ID", "x1", "other", "12345");
    assertEquals("{PATIENT_ID=[1.0]}", classify(engine, fields.get("/patient_id")).toString());
    // /PATIENT_ID holds x1, and /other has a path outside the pattern, so neither gets a result;
    // only /patient_id with 12345 fits both.
    assertEquals(Map.of(), classify(engine, fields.get("/PATIENT_ID")));
    assertEquals(Map.of(), classify(engine, fields.get("/other")));
  }
}

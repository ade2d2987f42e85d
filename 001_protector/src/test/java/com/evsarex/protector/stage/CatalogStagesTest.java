/*
 * Tests the catalog classifier stage and then the standard-mask and expression protector stages on
 * records it has classified, each run through StageRuns with one input record. Records are built
 * as a map root field of named values. The classifier's results are read back through field
 * attributes prefixed "sdp.classification.", and the protector stages use those attributes to pick
 * fields by rule. Tests that expect success go through out, so any error record fails them, while
 * the error-path test reads the StageRunner output directly.
 */
package com.evsarex.protector.stage;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.stub.RecordImpl;
import com.evsarex.pipeline.stub.StageRunner;
import com.evsarex.protector.stage.classifier.FieldClassifierDProcessor;
import com.evsarex.protector.stage.fieldprotector.expression.ExpressionFieldProtectorDProcessor;
import com.evsarex.protector.stage.fieldprotector.mask.StandardMaskFieldProtectorDProcessor;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static com.evsarex.protector.stage.StageRuns.out;
import static com.evsarex.protector.stage.StageRuns.run;
import static com.evsarex.protector.stage.StageRuns.runner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Discover PII with the built-in catalog, then the Masks and Expression stages on the fields it
 * classified, each run by the stand-in host.
 */
class CatalogStagesTest {

  /**
   * Rule names given to the standard mask stage as its selection; the mask tests only put fields
   * of these kinds in their records.
   */
  private static final List<String> MASKED = List.of("CREDIT_CARD", "EMAIL", "US_PHONE", "US_SSN", "US_ZIP_CODE");

  /**
   * Pairs alternate name, value; an odd count throws ArrayIndexOutOfBoundsException on the last
   * name. LinkedHashMap keeps fields in the order given, and a repeated name keeps its first
   * position but takes the later value.
   */
  private static Record record(String... namesAndValues) {
    Map<String, Field> map = new LinkedHashMap<>();
    for (int i = 0; i < namesAndValues.length; i += 2) {
      map.put(namesAndValues[i], Field.create(namesAndValues[i + 1]));
    }
    return new RecordImpl(Field.create(Field.Type.MAP, map));
  }

  /**
   * One field for each category the catalog test expects, plus "color", which no rule is expected
   * to match.
   */
  private static Record person() {
    return record("name", "John Smith", "email", "jdoe@acme.example", "ssn", "123-45-6789", "phone", "(415) 555-0123",
        "zip", "94105-1234", "card", "4111 1111 1111 1111", "birth_date", "1980-05-17", "country", "France",
        "color", "blue");
  }

  /**
   * Runs the classifier with the given config pairs and returns its single output record, failing
   * if init reports issues or the record goes to the error lane.
   */
  private static Record discover(Record record, Object... config) throws Exception {
    return out(run(new FieldClassifierDProcessor(), record, config));
  }

  /**
   * Selects every catalog rule, which is how the mask and expression tests get classification
   * attributes onto their fields.
   */
  private static Record classified(Record record) throws Exception {
    return discover(record, "selectedCatalogRulesConfig.rulesSubset", "ALL");
  }

  /**
   * Collects rule names from every field path by stripping the attribute prefix; the TreeSet sorts
   * them and drops duplicates, so two fields of one rule count once.
   */
  private static Set<String> categories(Record record) {
    Set<String> categories = new TreeSet<>();
    for (String path : record.getEscapedFieldPaths()) {
      record.get(path).getAttributes().keySet().stream().filter(a -> a.startsWith("sdp.classification."))
          .forEach(a -> categories.add(a.substring("sdp.classification.".length())));
    }
    return categories;
  }

  @Test
  void discoverWithAllRulesClassifiesEachKindOfPiiAndNoPlainField() throws Exception {
    Record r = classified(person());
    Map.of("/name", "NAME", "/email", "EMAIL", "/ssn", "US_SSN", "/phone", "US_PHONE", "/zip", "US_ZIP_CODE",
        "/card", "CREDIT_CARD", "/birth_date", "BIRTH_DATE", "/country", "COUNTRY").forEach((path, rule) -> {
          // sdp.classified is stored as the string "true", and each matched rule adds its own
          // score attribute beside it.
          assertEquals("true", r.get(path).getAttribute("sdp.classified"), path);
          assertNotNull(r.get(path).getAttribute("sdp.classification." + rule), path + " " + rule);
        });
    // The unmatched field gets no attributes at all, not even sdp.classified, so plain data is
    // left exactly as it was.
    assertEquals(Map.of(), r.get("/color").getAttributes());
  }

  @Test
  void discoverWithSomeRulesUsesOnlyThoseAndNeedsASelection() throws Exception {
    // With SOME only the listed rules run, so the other PII fields in person stay unclassified.
    Record r = discover(person(), "selectedCatalogRulesConfig.rulesSubset", "SOME",
        "selectedCatalogRulesConfig.selectedCatalogRules", List.of("EMAIL", "US_SSN"));
    assertEquals(Set.of("EMAIL", "US_SSN"), categories(r));
    assertNotNull(r.get("/ssn").getAttribute("sdp.classification.US_SSN"));

    // SOME without selectedCatalogRules is a config error that init reports as a single issue with
    // code CLASSIFIER_0200, so no record is run.
    List<Stage.ConfigIssue> issues = runner(new FieldClassifierDProcessor(),
        "selectedCatalogRulesConfig.rulesSubset", "SOME").init();
    assertEquals(1, issues.size());
    assertTrue(issues.get(0).toString().contains("CLASSIFIER_0200"), issues.toString());
  }

  @Test
  void aggregationMethodsCombineTheScoresOfOneCategory() throws Exception {
    // A ZIP+4 code in a zip field meets three US_ZIP_CODE rules: field name with format (0.9),
    // ZIP+4 format (0.7) and known ZIP code (0.6).
    Map<String, Double> expected = Map.of("MIN", 0.6, "MAX", 0.9, "MEDIAN", 0.7, "MEAN", (0.9 + 0.7 + 0.6) / 3);
    // Each method gets its own classifier pass on a lone zip field, and the score attribute is a
    // decimal string parsed back. For example, MEAN is (0.9 + 0.7 + 0.6) / 3 = 0.7333…, compared
    // within 1e-9.
    expected.forEach((method, score) -> {
      try {
        Record r = discover(record("zip", "94105-1234"), "selectedCatalogRulesConfig.rulesSubset", "ALL",
            "fieldClassifierConfig.resultAggregationMethod", method);
        assertEquals(score, Double.parseDouble(r.get("/zip").getAttribute("sdp.classification.US_ZIP_CODE")), 1e-9,
            method);
      } catch (Exception e) {
        // The forEach lambda can't throw checked exceptions, so failures are rethrown as
        // AssertionError, which JUnit still reports as a test failure.
        throw new AssertionError(e);
      }
    });
  }

  @Test
  void masksApplyEachStandardFormatAndACustomOne() throws Exception {
    // Two card fields of different kinds check that the card type is worked out from each value,
    // not from the field name.
    Record classified = classified(record("card", "4111 1111 1111 1111", "amex", "3714 496353 98431",
        "email", "jdoe@acme.example", "phone", "(415) 555-0123", "ssn", "123-45-6789", "zip", "94105-1234"));

    // Default formats: each card keeps its type and its last digit group, the email keeps the
    // first letter of its local part, phone and SSN keep their last four digits, and the zip keeps
    // the first three of its five digits with the suffix dropped.
    Record r = out(run(new StandardMaskFieldProtectorDProcessor(), classified,
        "selectionConfig.selectedCatalogRules", MASKED));
    assertEquals("VISA x1111", r.get("/card").getValueAsString());
    assertEquals("AMERICAN_EXPRESS x98431", r.get("/amex").getValueAsString());
    assertEquals("j*@acme.example", r.get("/email").getValueAsString());
    assertEquals("(xxx) xxx 0123", r.get("/phone").getValueAsString());
    assertEquals("xxx-xx-6789", r.get("/ssn").getValueAsString());
    assertEquals("941xx", r.get("/zip").getValueAsString());

    // The second pass switches formats. DOMAIN_SHORT masks the domain after its first letter
    // instead of the local part, and SUFFIX_ONLY keeps only the last two of the five zip digits.
    // CUSTOM renders an expression in which f:name() is the field name and CREDIT_CARD:std()
    // yields the number, here as written.
    r = out(run(new StandardMaskFieldProtectorDProcessor(), classified(record("card", "5500-0000-0000-0004",
        "email", "jdoe@acme.example", "zip", "94105-1234")), "selectionConfig.selectedCatalogRules", MASKED,
        "standardMaskConfig.emailFormat", "DOMAIN_SHORT", "standardMaskConfig.usZipCodeFormat", "SUFFIX_ONLY",
        "standardMaskConfig.creditCardFormat", "CUSTOM",
        "standardMaskConfig.customCreditCardFormat", "${f:name()}: ${CREDIT_CARD:type()} ${CREDIT_CARD:std()}"));
    assertEquals("card: MASTERCARD 5500-0000-0000-0004", r.get("/card").getValueAsString());
    assertEquals("jdoe@a*.example", r.get("/email").getValueAsString());
    assertEquals("xxx05", r.get("/zip").getValueAsString());
  }

  /** Runs the Expression stage on the fields of the given rule in a classified record. */
  private static StageRunner.Output express(String expression, String rule, Record record) throws Exception {
    // The record is classified with all rules first; then only fields of the single given rule are
    // rewritten by the expression.
    return run(new ExpressionFieldProtectorDProcessor(), classified(record),
        "selectionConfig.selectedCatalogRules", List.of(rule), "expressionConfig.expression", expression);
  }

  /**
   * Builds a one-field record, runs the expression on it and returns the rewritten value as a
   * string.
   */
  private static String expressed(String expression, String rule, String name, String value) throws Exception {
    return out(express(expression, rule, record(name, value))).get("/" + name).getValueAsString();
  }

  @Test
  void expressionsWithFieldCategoryFakerAndXegerFunctions() throws Exception {
    // Only /ssn matches US_SSN, so the email field is left untouched; serialNumber() yields the
    // last four SSN digits here.
    Record r = out(express("${f:name()}:${US_SSN:serialNumber()}", "US_SSN", person()));
    assertEquals("ssn:6789", r.get("/ssn").getValueAsString());
    assertEquals("jdoe@acme.example", r.get("/email").getValueAsString());
    // std() reformats a ten-digit phone with country code and grouping, but a seven-digit number
    // comes back as given.
    assertEquals("+1 (415) 555-0123", expressed("${US_PHONE:std()}", "US_PHONE", "phone", "415.555.0123"));
    assertEquals("555-0123", expressed("${US_PHONE:std()}", "US_PHONE", "phone", "555-0123"));

    // deterministicFaker takes f:value() as its input, so the same value gives the same fake name
    // on separate runs; the randomFaker check only asserts the SSN shape.
    String fake = "${deterministicFaker:UsFirstName(f:value())}";
    assertEquals(expressed(fake, "NAME", "name", "John Smith"), expressed(fake, "NAME", "name", "John Smith"));
    assertTrue(expressed("${randomFaker:UsSsn()}", "US_SSN", "ssn", "123-45-6789").matches("\\d{3}-\\d{2}-\\d{4}"));
    assertTrue(expressed("${xeger:random('[A-Z]{2}[0-9]{3}')}", "EMAIL", "email", "a@b.example")
        .matches("[A-Z]{2}[0-9]{3}"));
    // Deterministic xeger is checked both ways: equal output for one input and different output
    // for another.
    String xeger = "${xeger:deterministic('[a-z]{12}', f:value())}";
    String once = expressed(xeger, "EMAIL", "email", "a@b.example");
    assertEquals(once, expressed(xeger, "EMAIL", "email", "a@b.example"));
    assertNotEquals(once, expressed(xeger, "EMAIL", "email", "c@d.example"));
  }

  @Test
  void categoryFunctionOnAFieldOfAnotherCategoryIsAnErrorRecord() throws Exception {
    // A category function used on a field classified as a different rule fails the record, which
    // goes to the error lane with PROTECTOR_0006 and leaves no output record.
    StageRunner.Output output = express("${US_SSN:serialNumber()}", "EMAIL", record("email", "jdoe@acme.example"));
    assertEquals(List.of(), output.getRecords());
    assertEquals(1, output.getErrors().size());
    assertEquals("PROTECTOR_0006", output.getErrors().get(0).getErrorCode());
  }
}

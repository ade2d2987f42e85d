/*
 * Runs each field protector stage through StageRuns on hand-built records, without the classifier.
 * Each selected field gets its "sdp.classification.<rule>" attribute set directly, and the stages
 * choose fields by that attribute. Selection is given either as selectedCatalogRules or as
 * rulesSubset ALL or SOME, and fields with no attribute act as plain data that must come through.
 * Success paths go through out, which fails on any error record, while failure paths read the
 * record error code through errorCode or the init issue text through issues. concat puts a test's
 * option pairs in front of the fixed selection pairs.
 */
package com.evsarex.protector.stage.fieldprotector;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.stub.RecordImpl;
import com.evsarex.pipeline.stub.StageRunner;
import com.evsarex.protector.stage.fieldprotector.date.DateFieldProtectorDProcessor;
import com.evsarex.protector.stage.fieldprotector.hash.Algorithm;
import com.evsarex.protector.stage.fieldprotector.hash.HashFieldProtectorDProcessor;
import com.evsarex.protector.stage.fieldprotector.mask.CustomMaskFieldProtectorDProcessor;
import com.evsarex.protector.stage.fieldprotector.name.NameFieldProtectorDProcessor;
import com.evsarex.protector.stage.fieldprotector.number.NumberFieldProtectorDProcessor;
import com.evsarex.protector.stage.fieldprotector.remover.FieldRemoverProtectorDProcessor;
import com.evsarex.protector.stage.fieldprotector.replace.ReplaceFieldProtectorDProcessor;
import com.evsarex.protector.stage.fieldprotector.scrambler.ScramblerFieldProtectorDProcessor;
import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.evsarex.protector.stage.StageRuns.out;
import static com.evsarex.protector.stage.StageRuns.run;
import static com.evsarex.protector.stage.StageRuns.runner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs each field protector stage through its DProcessor in the stand-in host, on records whose
 * fields carry the classification attributes the discovery stage leaves.
 */
class FieldProtectorStagesTest {

  /**
   * Expected SHA-256 hex digest of the three-letter input used by the hash tests; the salt and
   * Base64 cases must arrive at this same digest by other routes.
   */
  private static final String SHA256_ABC = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";

  /** A field classified as the given rule ("sdp.classification.RULE" = score), or unclassified for null. */
  private static Field field(Field.Type type, Object value, String rule) {
    Field field = Field.create(type, value);
    // The score is a fixed "0.9" string; these tests only check which rule a field carries, not
    // its score.
    if (rule != null) {
      field.setAttribute("sdp.classification." + rule, "0.9");
    }
    return field;
  }

  /**
   * Takes alternating name and Field; a non-String name or a non-Field value throws
   * ClassCastException at the cast.
   */
  private static Record record(Object... namesAndFields) {
    Map<String, Field> map = new LinkedHashMap<>();
    for (int i = 0; i < namesAndFields.length; i += 2) {
      map.put((String) namesAndFields[i], (Field) namesAndFields[i + 1]);
    }
    return new RecordImpl(Field.create(Field.Type.MAP, map));
  }

  /**
   * Returns a new array holding first's elements, then second's, and changes neither input. For
   * example, a 2-element option array plus a 4-element selection gives a 6-element config.
   */
  private static Object[] concat(Object[] first, Object... second) {
    Object[] all = Arrays.copyOf(first, first.length + second.length);
    System.arraycopy(second, 0, all, first.length, second.length);
    return all;
  }

  /**
   * Only init runs, so the stage never sees a record; the issue list's toString is searched for an
   * error code.
   */
  private static String issues(Stage stage, Object... config) {
    return runner(stage, config).init().toString();
  }

  /**
   * Asserts the run produced no output record, then reads the first error's code; an empty error
   * list throws IndexOutOfBoundsException.
   */
  private static String errorCode(StageRunner.Output output) {
    assertEquals(List.of(), output.getRecords());
    return output.getErrors().get(0).getErrorCode();
  }

  @Test
  void datesRoundEveryDateTypeToQuarter() throws Exception {
    // Five BIRTH_DATE fields cover DATE, DATETIME, ZONED_DATETIME and two string layouts. The
    // EMAIL field is outside the selection and keeps its value, even though it looks like a date.
    Record r = out(run(new DateFieldProtectorDProcessor(), record(
        "d", field(Field.Type.DATE, "2021-05-15", "BIRTH_DATE"),
        "dt", field(Field.Type.DATETIME, "2021-05-15 12:00:00", "BIRTH_DATE"),
        "z", field(Field.Type.ZONED_DATETIME, "2021-05-15T12:00:00Z", "BIRTH_DATE"),
        "iso", field(Field.Type.STRING, "2021-05-15", "BIRTH_DATE"),
        "us", field(Field.Type.STRING, "5/15/2021", "BIRTH_DATE"),
        "other", field(Field.Type.STRING, "2021-05-15", "EMAIL")
    ), "selectionConfig.selectedCatalogRules", List.of("BIRTH_DATE"), "dateConfig.dateFormat", "YYYY_QQ"));
    // YYYY_QQ maps month 5 to the second quarter, so all five fields give the same
    // year-and-quarter string.
    for (String path : List.of("/d", "/dt", "/z", "/iso", "/us")) {
      assertEquals("2021 Q2", r.get(path).getValue(), path);
    }
    assertEquals("2021-05-15", r.get("/other").getValue());
  }

  @Test
  void dateFormatsAndStringThatIsNoDate() throws Exception {
    // Each format gets its own run; YYYY_MM prints the month without a leading zero.
    for (Map.Entry<String, String> format : Map.of("YYYY", "2021", "YYYY_MM", "2021-5").entrySet()) {
      Record r = out(run(new DateFieldProtectorDProcessor(), record("d", field(Field.Type.DATE, "2021-05-15", "BIRTH_DATE")),
          "selectionConfig.selectedCatalogRules", List.of("BIRTH_DATE"), "dateConfig.dateFormat", format.getKey()));
      assertEquals(format.getValue(), r.get("/d").getValue());
    }
    // A word and an impossible day of the month both fail to parse, and each sends the record to
    // the error lane with PROTECTOR_0006 instead of passing it through.
    for (String noDate : List.of("tomorrow", "2021-04-31")) {
      assertEquals("PROTECTOR_0006", errorCode(run(new DateFieldProtectorDProcessor(),
          record("d", field(Field.Type.STRING, noDate, "BIRTH_DATE")),
          "selectionConfig.selectedCatalogRules", List.of("BIRTH_DATE"), "dateConfig.dateFormat", "YYYY")));
    }
  }

  @Test
  void hashWithEachAlgorithm() throws Exception {
    // Expected hex digests of the same three-letter input for each algorithm. The loop calls
    // abc.get for every Algorithm constant, so a constant without an entry here compares against
    // null and fails.
    Map<Algorithm, String> abc = Map.of(
        Algorithm.MD5, "900150983cd24fb0d6963f7d28e17f72",
        Algorithm.SHA1, "a9993e364706816aba3e25717850c26c9cd0d89d",
        Algorithm.SHA256, SHA256_ABC,
        Algorithm.SHA512, "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
            + "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f");
    for (Algorithm algorithm : Algorithm.values()) {
      // A STRING and a BYTE_ARRAY holding the same bytes must hash to the same text.
      Record r = out(run(new HashFieldProtectorDProcessor(), record(
          "s", field(Field.Type.STRING, "abc", "US_SSN"),
          "b", field(Field.Type.BYTE_ARRAY, "abc".getBytes(), "US_SSN")
      ), "selectionConfig.selectedCatalogRules", List.of("US_SSN"), "hashConfig.algorithm", algorithm.name()));
      assertEquals(abc.get(algorithm), r.get("/s").getValue(), algorithm.name());
      assertEquals(abc.get(algorithm), r.get("/b").getValue(), algorithm.name());
    }
  }

  @Test
  void hashSaltAndBase64Options() throws Exception {
    // Appending the salt to a shorter value must give the digest of the full input. The next lines
    // give the salt in Base64, then the whole input in Base64, and all three must match
    // SHA256_ABC.
    assertEquals(SHA256_ABC, sha256("ab", "hashConfig.appendSalt", true, "hashConfig.salt", "c"));
    assertEquals(SHA256_ABC, sha256("ab", "hashConfig.appendSalt", true, "hashConfig.saltIsBase64", true, "hashConfig.salt", "Yw=="));
    assertEquals(SHA256_ABC, sha256("YWJj", "hashConfig.base64Input", true));
    // base64Output encodes the characters of the hex string, not the raw digest bytes, so the
    // expected value is the Base64 of SHA256_ABC's text.
    assertEquals(Base64.getEncoder().encodeToString(SHA256_ABC.getBytes()), sha256("abc", "hashConfig.base64Output", true));
  }

  /**
   * Options come first in the config and the fixed selection and algorithm follow, so a duplicate
   * key in options would be overwritten by the later pair.
   */
  private static Object sha256(String value, Object... options) throws Exception {
    return out(run(new HashFieldProtectorDProcessor(), record("s", field(Field.Type.STRING, value, "US_SSN")),
        concat(options, "selectionConfig.selectedCatalogRules", List.of("US_SSN"), "hashConfig.algorithm", "SHA256")))
        .get("/s").getValue();
  }

  @Test
  void customMasksPickTheMaskOfTheValueLength() throws Exception {
    // Masks are chosen by length: the 11-character SSN takes the 11-character mask and the 4-digit
    // integer the 4-character one. # keeps the value's character at that position and other mask
    // characters replace it; the integer comes back as a string.
    Record r = out(run(new CustomMaskFieldProtectorDProcessor(), record(
        "ssn", field(Field.Type.STRING, "123-45-6789", "US_SSN"),
        "pin", field(Field.Type.INTEGER, 1234, "IDENTIFIER")
    ), "selectionConfig.rulesSubset", "ALL", "customMaskConfig.masks", List.of("***-**-####", "XX##")));
    assertEquals("***-**-6789", r.get("/ssn").getValue());
    assertEquals("XX34", r.get("/pin").getValue());
  }

  @Test
  void customMasksWhenNoMaskFitsAndDuplicateLengths() throws Exception {
    Object[] config = {"selectionConfig.rulesSubset", "ALL", "customMaskConfig.masks", List.of("####")};
    // No mask has six characters. APPLY_PARTIAL_MASK applies partialMask to the leading positions,
    // so 123456 with ##** becomes 12**, shorter than the input.
    Record partial = out(run(new CustomMaskFieldProtectorDProcessor(), record("v", field(Field.Type.STRING, "123456", "IBAN")),
        concat(config, "customMaskConfig.missingMaskBehavior", "APPLY_PARTIAL_MASK", "customMaskConfig.partialMask", "##**")));
    assertEquals("12**", partial.get("/v").getValue());
    // DROP_FIELD removes the field no mask fits, while the unclassified /w stays even under ALL.
    Record dropped = out(run(new CustomMaskFieldProtectorDProcessor(),
        record("v", field(Field.Type.STRING, "123456", "IBAN"), "w", field(Field.Type.STRING, "1", null)),
        concat(config, "customMaskConfig.missingMaskBehavior", "DROP_FIELD")));
    assertEquals(null, dropped.get("/v"));
    assertEquals("1", dropped.get("/w").getValue());
    // With no missing-mask behavior set, a value no mask fits is a record error, PROTECTOR_0006.
    assertEquals("PROTECTOR_0006", errorCode(run(new CustomMaskFieldProtectorDProcessor(),
        record("v", field(Field.Type.STRING, "123456", "IBAN")), config)));
    // Two masks of the same length can't be told apart, so init rejects them with PROTECTOR_2000.
    assertTrue(issues(new CustomMaskFieldProtectorDProcessor(), "customMaskConfig.masks", List.of("##", "**"))
        .contains("PROTECTOR_2000"));
  }

  @Test
  void namesAbbreviateOrKeepFirstName() throws Exception {
    // The input has a leading space and a double space, yet ABBREVIATE still gives three initials
    // with single spaces and FIRSTONLY gives the first word.
    for (Map.Entry<String, String> transform : Map.of("ABBREVIATE", "M. A. S.", "FIRSTONLY", "Mary").entrySet()) {
      Record r = out(run(new NameFieldProtectorDProcessor(), record("n", field(Field.Type.STRING, " Mary  Ann Smith", "NAME")),
          "selectionConfig.selectedCatalogRules", List.of("NAME"), "nameConfig.transform", transform.getKey()));
      assertEquals(transform.getValue(), r.get("/n").getValue());
    }
  }

  @Test
  void numbersAndDatesAsAgesRoundedToRangeOrThreshold() throws Exception {
    // Built from today's date so the age is 37 on any run; the extra six months keep it clear of a
    // birthday boundary.
    String born37 = LocalDate.now().minusYears(37).minusMonths(6).toString();
    // Numbers are grouped as they are, and dates are first turned into an age. With groupSize 10,
    // both 37 and the age 37 fall in 30-39.
    Record range = out(run(new NumberFieldProtectorDProcessor(), record(
        "i", field(Field.Type.INTEGER, 37, "SALARY"),
        "d", field(Field.Type.DATE, born37, "BIRTH_DATE"),
        "z", field(Field.Type.ZONED_DATETIME, born37, "BIRTH_DATE")
    ), "selectionConfig.selectedCatalogRules", List.of("SALARY", "BIRTH_DATE"),
        "numberConfig.transformation", "RANGE", "numberConfig.groupSize", 10));
    for (String path : List.of("/i", "/d", "/z")) {
      assertEquals("30-39", range.get(path).getValue(), path);
    }
    // ABOVE_BELOW compares with the threshold: 20 lands above 18, and a DATETIME ten years back
    // gives an age of 10, which lands below.
    Record threshold = out(run(new NumberFieldProtectorDProcessor(), record(
        "l", field(Field.Type.LONG, 20L, "SALARY"),
        "dt", field(Field.Type.DATETIME, LocalDate.now().minusYears(10) + " 12:00:00", "BIRTH_DATE")
    ), "selectionConfig.selectedCatalogRules", List.of("SALARY", "BIRTH_DATE"),
        "numberConfig.transformation", "ABOVE_BELOW", "numberConfig.threshold", 18));
    assertEquals("Above 18", threshold.get("/l").getValue());
    assertEquals("Below 18", threshold.get("/dt").getValue());
  }

  @Test
  void dropRemovesFieldsOfSelectedRulesOnly() throws Exception {
    // Under SOME only US_SSN fields are removed; the NAME field and the unclassified field remain.
    Record some = out(run(new FieldRemoverProtectorDProcessor(), record(
        "ssn", field(Field.Type.STRING, "123-45-6789", "US_SSN"),
        "name", field(Field.Type.STRING, "Mary", "NAME"),
        "plain", field(Field.Type.STRING, "x", null)
    ), "selectionConfig.rulesSubset", "SOME", "selectionConfig.selectedCatalogRules", List.of("US_SSN")));
    assertEquals(null, some.get("/ssn"));
    assertEquals("Mary", some.get("/name").getValue());
    assertEquals("x", some.get("/plain").getValue());
  }

  @Test
  void selectionAllRulesLeavesUnclassifiedFieldsAndUnsupportedTypeIsAnError() throws Exception {
    // ALL removes every field that has any classification, whatever its rule, and keeps the one
    // that has none.
    Record all = out(run(new FieldRemoverProtectorDProcessor(), record(
        "ssn", field(Field.Type.STRING, "123-45-6789", "US_SSN"),
        "name", field(Field.Type.STRING, "Mary", "NAME"),
        "plain", field(Field.Type.STRING, "x", null)
    ), "selectionConfig.rulesSubset", "ALL"));
    assertEquals(null, all.get("/ssn"));
    assertEquals(null, all.get("/name"));
    assertEquals("x", all.get("/plain").getValue());
    // The name stage works on strings only, so an INTEGER NAME field becomes a record error with
    // PROTECTOR_0006.
    assertEquals("PROTECTOR_0006", errorCode(run(new NameFieldProtectorDProcessor(),
        record("n", field(Field.Type.INTEGER, 7, "NAME")),
        "selectionConfig.selectedCatalogRules", List.of("NAME"), "nameConfig.transform", "FIRSTONLY")));
  }

  @Test
  void replaceConvertsValueToChosenType() throws Exception {
    // targetValue is given as a string and converted to targetType, so the field becomes INTEGER
    // 0, not the string "0".
    Record r = out(run(new ReplaceFieldProtectorDProcessor(), record("ssn", field(Field.Type.STRING, "123-45-6789", "US_SSN")),
        "selectionConfig.selectedCatalogRules", List.of("US_SSN"),
        "replaceConfig.targetType", "INTEGER", "replaceConfig.targetValue", "0"));
    assertEquals(Field.Type.INTEGER, r.get("/ssn").getType());
    assertEquals(0, r.get("/ssn").getValue());
    // A value that can't be converted to the target type is caught at init as PROTECTOR_0009,
    // before any record runs.
    assertTrue(issues(new ReplaceFieldProtectorDProcessor(), "replaceConfig.targetType", "INTEGER", "replaceConfig.targetValue", "zero")
        .contains("PROTECTOR_0009"));
  }

  @Test
  void scrambleMovesEachTypeWithinBounds() throws Exception {
    // The first six types are numeric and get "100.00"; the last four are date and time types and
    // get a zoned timestamp. The index check below depends on this list order.
    List<Field.Type> types = List.of(Field.Type.FLOAT, Field.Type.DOUBLE, Field.Type.DECIMAL, Field.Type.LONG,
        Field.Type.INTEGER, Field.Type.SHORT, Field.Type.DATE, Field.Type.TIME, Field.Type.DATETIME, Field.Type.ZONED_DATETIME);
    Map<String, Field> fields = new LinkedHashMap<>();
    for (Field.Type type : types) {
      fields.put(type.name(), field(type, types.indexOf(type) < 6 ? "100.00" : "2021-05-15T12:00:00Z", "SALARY"));
    }
    // Values are copied out before the run so the shift can be measured against them afterwards.
    Map<String, Object> before = new LinkedHashMap<>();
    fields.forEach((name, field) -> before.put(name, field.getValue()));
    Record r = out(run(new ScramblerFieldProtectorDProcessor(), new RecordImpl(Field.create(Field.Type.MAP, fields)),
        "selectionConfig.selectedCatalogRules", List.of("SALARY"), "scramblerConfig.lowerEnd", 1, "scramblerConfig.upperEnd", 5));
    for (Field.Type type : types) {
      Field scrambled = r.get("/" + type.name());
      // The scrambled field keeps its original type.
      assertEquals(type, scrambled.getType());
      // Dates move by whole days, times by seconds, numbers by the offset itself.
      double moved = types.indexOf(type) < 6
          ? ((Number) scrambled.getValue()).doubleValue() - ((Number) before.get(type.name())).doubleValue()
          : (millis(scrambled.getValue()) - millis(before.get(type.name()))) / (type == Field.Type.DATE ? 86_400_000.0 : 1000.0);
      // For example, a DATE moved by two days differs by 172,800,000 ms, which divided by
      // 86,400,000 gives 2, inside 1 to 5.
      assertTrue(Math.abs(moved) >= 1 && Math.abs(moved) <= 5, type + " moved by " + moved);
    }
    // DECIMAL keeps the input's scale of 2 after the shift.
    assertEquals(2, ((BigDecimal) r.get("/DECIMAL").getValue()).scale());
    // Equal lower and upper ends are rejected at init with PROTECTOR_3000.
    assertTrue(issues(new ScramblerFieldProtectorDProcessor(), "scramblerConfig.lowerEnd", 5, "scramblerConfig.upperEnd", 5)
        .contains("PROTECTOR_3000"));
  }

  /**
   * Date covers the DATE, TIME and DATETIME values here; anything else is cast to ZonedDateTime,
   * so another value type throws ClassCastException.
   */
  private static long millis(Object date) {
    return date instanceof Date ? ((Date) date).getTime() : ((ZonedDateTime) date).toInstant().toEpochMilli();
  }
}

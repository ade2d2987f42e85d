/*
 * Runs the data protector interceptor the way the host does. Policies and a catalog sit in an
 * in-memory blob store, the creator decides whether to build an interceptor, init reports config
 * issues, and intercept protects records. Under POLICY, classified values are hashed or replaced,
 * and free-form matches inside text are wrapped in < and >. Records with unprotected sensitive
 * fields go to a security violation target instead of the output.
 */
package com.evsarex.protector.interceptor;

import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.StageBehaviorFlags;
import com.evsarex.pipeline.api.StageType;
import com.evsarex.pipeline.api.base.OnRecordErrorException;
import com.evsarex.pipeline.api.interceptor.Interceptor;
import com.evsarex.pipeline.api.interceptor.InterceptorCreator.InterceptorType;
import com.evsarex.pipeline.stub.HostInterceptorContext;
import com.evsarex.pipeline.stub.InMemoryBlobStore;
import com.evsarex.pipeline.stub.RecordImpl;
import com.evsarex.pipeline.stub.SecurityViolationTarget;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The interceptor as the host runs it: blobs in the blob store, the creator, init and intercept. */
class DataProtectorInterceptorTest {
  private static final String PROTECTOR = "com.evsarex.protector.stage.fieldprotector.";
  /**
   * The \\\" escapes survive json() and leave a JSON string inside the policy; its text is the
   * hash protector's own config, using SHA256.
   */
  private static final String HASH = "{\\\"stage\\\": \\\"" + PROTECTOR + "hash.HashFieldProtector\\\", "
      + "\\\"config\\\": {\\\"config.algorithm\\\": \\\"SHA256\\\"}}";
  /**
   * Same shape as HASH; this protector turns the field into the STRING X, which the assertions
   * expect for email and phone values.
   */
  private static final String REPLACE = "{\\\"stage\\\": \\\"" + PROTECTOR + "replace.ReplaceFieldProtector\\\", "
      + "\\\"config\\\": {\\\"config.targetType\\\": \\\"STRING\\\", \\\"config.targetValue\\\": \\\"X\\\"}}";
  /**
   * %s takes the sampling mode. US_SSN or RULE0 is hashed at threshold 0.5, and EMAIL, US_PHONE or
   * RULE1 is replaced at threshold 0.8. The catcher skips /country and BIRTH_DATE.
   */
  private static final String POLICY = "{'sampling': '%s', 'procedures': ["
      + "{'threshold': 0.5, 'classificationCategory': 'US_SSN|RULE0', 'transformerConfig': '" + HASH + "'},"
      + "{'threshold': 0.8, 'classificationCategory': 'EMAIL|US_PHONE|RULE1', 'transformerConfig': '" + REPLACE + "'}],"
      + "'catcherEnabled': true, 'catcherConfig': {'threshold': 0.5, 'excludeFields': ['/country'],"
      + " 'excludeCategories': ['BIRTH_DATE'], 'securityViolationDestination':"
      + " '{\\\"stage\\\": \\\"com.evsarex.pipeline.stub.SecurityViolationTarget\\\"}'},"
      + "'freeFormDetectionEnabled': true, 'freeFormDetection': {'protectionPrefix': '<', 'protectionSuffix': '>'}}";

  private static String json(String singleQuoted) {
    // Turns every single quote into a double quote, so the texts passed in must not need a literal
    // one.
    return singleQuoted.replace('\'', '"');
  }

  /** A catalog of free-form rules on field values, one per pattern. */
  private static String catalog(String... patterns) {
    StringBuilder rules = new StringBuilder();
    for (int i = 0; i < patterns.length; i++) {
      // Rule i is named RULEi with score 0.9, so RULE0 goes to the hash procedure and RULE1 to the
      // replace one. No patterns give an empty rules array.
      rules.append(i == 0 ? "" : ",").append("{'category': 'RULE").append(i).append("', 'score': 0.9,")
          .append(" 'tags': {'enableFreeFormTextDetection': 'true'}, 'classifiers': [{'implementationClass':")
          .append(" 'com.evsarex.protector.classification.matcher.RE2JBasedMatcher',")
          .append(" 'parameters': {'type': 'FIELD_VALUE', 'patterns': ['").append(patterns[i]).append("']}}]}");
    }
    return json("{'schemaVersion': 5, 'version': 1, 'rules': [" + rules + "]}");
  }

  private static HostInterceptorContext context(String enable, InterceptorType type, Set<StageBehaviorFlags> flags,
      String sampling, String catalog) {
    InMemoryBlobStore blobs = new InMemoryBlobStore();
    // Both default policy ids get version 1 of the same policy; the catalog is stored under id
    // default.
    blobs.store("com-evsarex-policy", "default-read", 1, json(String.format(POLICY, sampling)));
    blobs.store("com-evsarex-policy", "default-write", 1, json(String.format(POLICY, sampling)));
    blobs.store("com-evsarex-classification", "default", 1, catalog);
    // A null enable leaves the evsarex.sdp.enable setting out entirely; the creator then returns
    // null.
    Map<String, String> config = enable == null ? Map.of() : Map.of("evsarex.sdp.enable", enable);
    return new HostInterceptorContext("stage1", "pipeline1", "sdc1", StageType.PROCESSOR, type, flags, config, null,
        blobs);
  }

  private static HostInterceptorContext context(String sampling, String catalog) {
    return context("true", InterceptorType.POST_STAGE, Set.of(), sampling, catalog);
  }

  private static Interceptor created(HostInterceptorContext context) {
    Interceptor interceptor = new DataProtectorInterceptorCreator().create(context);
    assertNotNull(interceptor);
    assertEquals(List.of(), interceptor.init(context));
    return interceptor;
  }

  private static Record record(String... namesAndValues) {
    Map<String, Field> map = new LinkedHashMap<>();
    // Names and values alternate, so an odd count fails on the missing value.
    for (int i = 0; i < namesAndValues.length; i += 2) {
      map.put(namesAndValues[i], Field.create(namesAndValues[i + 1]));
    }
    return new RecordImpl(Field.create(Field.Type.MAP, map));
  }

  @Test
  void interceptorProtectsByPolicyAndCatchesTheUnprotected() throws Exception {
    // The pattern reaches the catalog JSON as EMP-\\d{6}, which decodes to the regex EMP-\d{6}.
    HostInterceptorContext context = context("ALL_RECORDS", catalog("EMP-\\\\d{6}"));
    Record kept = record("ssn", "123-45-6789", "country", "France", "birth_date", "1980-05-17",
        "comment", "Call 415-555-0123 or write to jane@acme.example, EMP-004211");
    Record caught = record("name", "John Smith", "color", "blue");

    // Only kept is returned; caught is held back and sent to the security violation target checked
    // below.
    assertEquals(List.of(kept), created(context).intercept(List.of(kept, caught)));
    assertEquals(DigestUtils.sha256Hex("123-45-6789"), kept.get("/ssn").getValue());
    assertEquals("true", kept.get("/ssn").getAttribute("sdp.protected"));
    // In the text, the phone and email matches are each replaced by X, and the EMP number found by
    // RULE0 is hashed. Each one is wrapped in the policy's < and >.
    assertEquals("Call <X> or write to <X>, <" + DigestUtils.sha256Hex("EMP-004211") + ">", kept.get("/comment").getValue());
    assertEquals("France", kept.get("/country").getValue());

    SecurityViolationTarget target = (SecurityViolationTarget) context.getStages().stream()
        .filter(SecurityViolationTarget.class::isInstance).findFirst().orElseThrow();
    assertEquals(List.of(caught), target.getRecords());
    // Only /name is reported; /color is not flagged.
    assertEquals("/name", caught.getHeader().getAttribute("sdp.catcher.fields"));
    // stage1 and pipeline1 are the ids the context was built with.
    assertEquals("stage1", caught.getHeader().getAttribute("sdp.catcher.stage"));
    assertEquals("pipeline1", caught.getHeader().getAttribute("sdp.catcher.pipeline"));
  }

  @Test
  void creatorDeclinesWhenDisabledForPureOrPassthroughProcessorsAndWithoutSampling() {
    String catalog = catalog();
    DataProtectorInterceptorCreator creator = new DataProtectorInterceptorCreator();
    assertNull(creator.create(context(null, InterceptorType.POST_STAGE, Set.of(), "ALL_RECORDS", catalog)));
    // For every interceptor type, either behaviour flag alone makes the creator decline, while no
    // flags let it build one.
    for (InterceptorType type : InterceptorType.values()) {
      assertNull(creator.create(context("true", type, Set.of(StageBehaviorFlags.PURE_FUNCTION), "ALL_RECORDS", catalog)));
      assertNull(creator.create(context("true", type, Set.of(StageBehaviorFlags.PASSTHROUGH), "ALL_RECORDS", catalog)));
      assertNotNull(creator.create(context("true", type, Set.of(), "ALL_RECORDS", catalog)));
    }
    // Sampling NONE also makes the creator return null.
    assertNull(creator.create(context("NONE", catalog)));
  }

  @Test
  void missingPolicyBlobIsAConfigIssue() {
    HostInterceptorContext context = context("ALL_RECORDS", catalog());
    // The blob store has no policy with id no-such-policy, so init reports exactly one issue
    // instead of throwing.
    List<ConfigIssue> issues = new DataProtectorInterceptor("default", "no-such-policy", false, false).init(context);
    assertEquals(1, issues.size());
    assertTrue(issues.get(0).toString().startsWith("PROTECTOR_0005 - Missing policy id: no-such-policy"), issues.toString());
  }

  @Test
  void protectorOrTargetThatCanNotBeBuiltIsAConfigIssue() {
    HostInterceptorContext context = context("ALL_RECORDS", catalog());
    ((InMemoryBlobStore) context.getBlobStore()).store("com-evsarex-policy", "default-read", 2, json(String.format(POLICY,
        "ALL_RECORDS")).replace("hash.HashFieldProtector", "hash.NoSuch").replace("SecurityViolationTarget", "NoSuch"));
    // default-read now also has a version 2 that names a protector class and a target class that
    // do not exist. The two issues show that init reads this version, and the field processor's
    // issue comes first.
    List<ConfigIssue> issues = new DataProtectorInterceptor("default", "default-read", false, false).init(context);
    assertEquals(2, issues.size(), issues.toString());
    assertTrue(issues.get(0).toString().contains("field processor: {\"stage\": \"" + PROTECTOR + "hash.NoSuch"));
    assertTrue(issues.get(1).toString().contains("security violation target: {\"stage\""));
  }

  @Test
  void creatorDeclaresTheCatalogParameterAsAClassificationBlob() {
    // The last map sets catalog id hr and read policy id hr-read. Nothing is stored, since only
    // the declared resources are checked.
    HostInterceptorContext context = new HostInterceptorContext("stage1", "pipeline1", "sdc1", StageType.PROCESSOR,
        InterceptorType.POST_STAGE, Set.of(), Map.of("evsarex.sdp.enable", "true"),
        Map.of("classification.catalogId", "hr", "read.policy.id", "hr-read"), new InMemoryBlobStore());
    Set<String> blobs = new TreeSet<>();
    // Each declaration is reduced to namespace and id. Both default policies and the default
    // catalog stay declared next to the configured hr-read and hr.
    new DataProtectorInterceptorCreator().blobStoreResource(context).forEach(d -> blobs.add(d.getNamespace() + " " + d.getId()));
    assertEquals(Set.of("com-evsarex-policy default-read", "com-evsarex-policy default-write", "com-evsarex-policy hr-read",
        "com-evsarex-classification default", "com-evsarex-classification hr"), blobs);
  }

  @Test
  void newPathsSamplingReclassifiesAPathThatWasUndetermined() throws Exception {
    Interceptor interceptor = created(context("NEW_PATHS", catalog()));
    // The first record holding /email has a null STRING value, so that path's classification is
    // left undetermined.
    Record empty = new RecordImpl(Field.create(Field.Type.MAP, Map.of("email", Field.create(Field.Type.STRING, null))));
    Record email = record("email", "jdoe@acme.example");
    // Under NEW_PATHS, the later record with a real email at the same path is still classified,
    // and its value is replaced with X.
    interceptor.intercept(List.of(record("color", "blue"), empty, email));
    assertEquals("X", email.get("/email").getValue());
  }

  @Test
  void touchingFreeFormDetectionsAreEachReplacedAndOverlappingOnesAreARecordError() throws Exception {
    // Both rules go to one procedure, so the fragments reach the sort in one fixed order.
    HostInterceptorContext oneProcedure = context("ALL_RECORDS", catalog("[a-z]+:", "\\\\s[0-9]+"));
    ((InMemoryBlobStore) oneProcedure.getBlobStore()).store("com-evsarex-policy", "default-read", 2,
        json(String.format(POLICY, "ALL_RECORDS")).replace("US_SSN|RULE0", "US_SSN|RULE0|RULE1"));
    Interceptor touching = created(oneProcedure);
    // The text starts with ab: 10 and appends ab: 11 to ab: 29, twenty pairs in all. [a-z]+: takes
    // each ab:, and \s[0-9]+ takes each space plus number, so each pair yields two fragments that
    // touch.
    StringBuilder text = new StringBuilder("ab: 10");
    // Touching fragments give adjacent wrapped hashes with nothing between them. The space before
    // each later ab is matched by neither rule, so it stays outside the brackets.
    StringBuilder expected = new StringBuilder("<" + DigestUtils.sha256Hex("ab:") + "><" + DigestUtils.sha256Hex(" 10") + ">");
    for (int i = 11; i < 30; i++) {
      text.append(" ab: ").append(i);
      expected.append(" <").append(DigestUtils.sha256Hex("ab:")).append("><").append(DigestUtils.sha256Hex(" " + i)).append(">");
    }
    Record many = record("note", text.toString());
    touching.intercept(List.of(many));
    assertEquals(expected.toString(), many.get("/note").getValue());

    // abc-123 and 123-def share 123, so the two detections overlap.
    Interceptor overlapping = created(context("ALL_RECORDS", catalog("[a-z]+-[0-9]+", "[0-9]+-[a-z]+")));
    Record record = record("note", "ref abc-123-def end");
    OnRecordErrorException e = assertThrows(OnRecordErrorException.class, () -> overlapping.intercept(List.of(record)));
    // An overlap raises an OnRecordErrorException with code CLASSIFIER_0100 that carries the
    // failing record.
    assertEquals("CLASSIFIER_0100", e.getErrorCode().getCode());
    assertEquals(record, e.getRecord());
  }
}

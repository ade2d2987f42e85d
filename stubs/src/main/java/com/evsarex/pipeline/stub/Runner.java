// Stand-in for the pipeline host: runs one job file (records through stages in order, or through an
// interceptor) and prints what came out, one line per field; see the README's "Run" section.
package com.evsarex.pipeline.stub;

import com.evsarex.pipeline.api.BlobStoreDef;
import com.evsarex.pipeline.api.ConfigIssue;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.StageBehaviorFlags;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.StageType;
import com.evsarex.pipeline.api.base.OnRecordErrorException;
import com.evsarex.pipeline.api.interceptor.Interceptor;
import com.evsarex.pipeline.api.interceptor.InterceptorCreator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Runner {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private Runner() {
  }

  public static void main(String[] args) throws Exception {
    if (args.length != 1) {
      System.err.println("Usage: run <job.json>");
      System.exit(2);
    }
    JsonNode job = MAPPER.readTree(new File(args[0]));
    List<Record> records = new ArrayList<>();
    for (JsonNode record : job.path("records")) {
      records.add(new RecordImpl(field(record)));
    }
    System.exit(job.has("interceptor") ? intercept(job.get("interceptor"), records) : runStages(job.path("stages"), records));
  }

  /** Plain JSON values, or {"type": "<Field.Type>", "value": ..., "attributes": {...}} for a typed field. */
  static Field field(JsonNode node) {
    if (node.isObject() && node.has("type") && node.has("value") && node.size() == (node.has("attributes") ? 3 : 2)) {
      Field.Type type = Field.Type.valueOf(node.get("type").asText());
      JsonNode value = node.get("value");
      Field field = type.isOneOf(Field.Type.MAP, Field.Type.LIST_MAP, Field.Type.LIST)
          ? Field.create(type, field(value).getValue())
          : Field.create(type, value.isNull() ? null : value.isNumber() ? value.numberValue() : value.asText());
      node.path("attributes").fields().forEachRemaining(a -> field.setAttribute(a.getKey(), a.getValue().asText()));
      return field;
    } else if (node.isObject()) {
      Map<String, Field> map = new LinkedHashMap<>();
      node.fields().forEachRemaining(e -> map.put(e.getKey(), field(e.getValue())));
      return Field.create(Field.Type.MAP, map);
    } else if (node.isArray()) {
      List<Field> list = new ArrayList<>();
      node.forEach(e -> list.add(field(e)));
      return Field.create(Field.Type.LIST, list);
    } else if (node.isBoolean()) {
      return Field.create(Field.Type.BOOLEAN, node.booleanValue());
    } else if (node.isInt()) {
      return Field.create(Field.Type.INTEGER, node.intValue());
    } else if (node.isIntegralNumber()) {
      return Field.create(Field.Type.LONG, node.longValue());
    } else if (node.isNumber()) {
      return Field.create(Field.Type.DOUBLE, node.doubleValue());
    }
    return Field.create(Field.Type.STRING, node.isNull() ? null : node.asText());
  }

  /** Inits every stage (config issues instead of a run), then runs the records through them in order. */
  private static int runStages(JsonNode stages, List<Record> records) throws Exception {
    List<StageRunner> runners = new ArrayList<>();
    boolean issues = false;
    for (JsonNode stage : stages) {
      StageRunner runner = StageRunner.fromJson(MAPPER.writeValueAsString(stage));
      runners.add(runner);
      for (ConfigIssue issue : runner.init()) {
        System.out.println("ISSUE " + stage.path("stage").asText() + ": " + issue);
        issues = true;
      }
    }
    if (!issues) {
      List<StageRunner.ErrorRecord> errors = new ArrayList<>();
      for (StageRunner runner : runners) {
        StageRunner.Output output = runner.run(records);
        records = output.getRecords();
        errors.addAll(output.getErrors());
      }
      print("RECORD", records);
      for (StageRunner.ErrorRecord error : errors) {
        System.out.println("ERROR " + error.getErrorCode() + ": " + error.getMessage());
        print(error.getRecord());
      }
    }
    runners.forEach(StageRunner::destroy);
    return issues ? 1 : 0;
  }

  /** Does the host's part around one stage: the blobs, the creator, init and intercept. */
  private static int intercept(JsonNode job, List<Record> records) throws Exception {
    InMemoryBlobStore blobStore = new InMemoryBlobStore();
    for (JsonNode blob : job.path("blobs")) {
      JsonNode content = blob.path("content");
      blobStore.store(blob.path("namespace").asText(), blob.path("id").asText(), blob.path("version").asLong(1),
          content.isTextual() ? content.asText() : MAPPER.writeValueAsString(content));
    }
    Set<StageBehaviorFlags> flags = EnumSet.noneOf(StageBehaviorFlags.class);
    job.path("stageFlags").forEach(flag -> flags.add(StageBehaviorFlags.valueOf(flag.asText())));
    HostInterceptorContext context = new HostInterceptorContext("stage1", "pipeline1", "sdc1",
        StageType.valueOf(job.path("stageType").asText("PROCESSOR")),
        InterceptorCreator.InterceptorType.valueOf(job.path("interceptorType").asText("POST_STAGE")), flags,
        strings(job.get("config")), job.has("parameters") ? strings(job.get("parameters")) : null, blobStore);
    InterceptorCreator creator = (InterceptorCreator) Class.forName(job.path("creator").asText())
        .getDeclaredConstructor().newInstance();

    for (BlobStoreDef def : creator.blobStoreResource(context)) {
      if (!blobStore.exists(def.getNamespace(), def.getId())) {
        System.out.println("MISSING BLOB " + def.getNamespace() + " " + def.getId());
      }
    }
    Interceptor interceptor = creator.create(context);
    if (interceptor == null) {
      System.out.println("DECLINED " + creator.getClass().getName() + " made no interceptor for "
          + context.getStageType() + " " + context.getInterceptorType());
      return 0;
    }
    List<ConfigIssue> issues = interceptor.init(context);
    issues.forEach(issue -> System.out.println("ISSUE " + issue));
    if (!issues.isEmpty()) {
      return 1;
    }
    try {
      print("RECORD", interceptor.intercept(records));
    } catch (StageException e) {
      System.out.println("ERROR " + e.getErrorCode().getCode() + ": " + e.getMessage());
      if (e instanceof OnRecordErrorException recordError) {
        print(recordError.getRecord());
      }
      return 1;
    }
    for (Object stage : context.getStages()) {
      if (stage instanceof SecurityViolationTarget target) {
        print("VIOLATION", target.getRecords());
      }
    }
    return 0;
  }

  private static Map<String, String> strings(JsonNode node) {
    return node == null ? Map.of() : MAPPER.convertValue(node, new TypeReference<Map<String, String>>() { });
  }

  private static void print(String kind, List<Record> records) throws StageException {
    for (int i = 0; i < records.size(); i++) {
      System.out.println(kind + " " + (i + 1));
      print(records.get(i));
    }
  }

  /** "  HEADER name "value"" per header attribute, then "  /path TYPE "value" {attributes}" per field. */
  private static void print(Record record) throws StageException {
    for (String name : record.getHeader().getAttributeNames()) {
      System.out.println("  HEADER " + name + " " + json(record.getHeader().getAttribute(name)));
    }
    record.forEachField(recordField -> {
      Field field = recordField.getField();
      boolean container = field.getType().isOneOf(Field.Type.MAP, Field.Type.LIST_MAP, Field.Type.LIST);
      if (!recordField.getFieldPath().isEmpty() || !container || !field.getAttributes().isEmpty()) {
        System.out.println("  " + (recordField.getFieldPath().isEmpty() ? "/" : recordField.getFieldPath()) + " "
            + field.getType() + (container ? "" : " " + json(field.getValueAsString()))
            + (field.getAttributes().isEmpty() ? "" : " " + json(field.getAttributes())));
      }
    });
  }

  private static String json(Object value) {
    try {
      return MAPPER.writeValueAsString(value);
    } catch (JsonProcessingException e) {
      throw new IllegalStateException(e);
    }
  }
}

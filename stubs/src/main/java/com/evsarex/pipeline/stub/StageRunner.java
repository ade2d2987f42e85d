// Stand-in for the pipeline host: the host's part for one stage; sets its configs, inits it and runs batches.
package com.evsarex.pipeline.stub;

import com.evsarex.pipeline.api.Batch;
import com.evsarex.pipeline.api.ErrorCode;
import com.evsarex.pipeline.api.OnRecordError;
import com.evsarex.pipeline.api.Processor;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.api.el.ELEval;
import com.evsarex.pipeline.api.el.ELVars;
import com.evsarex.pipeline.stub.el.HostELEval;
import com.evsarex.pipeline.stub.el.HostELVars;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class StageRunner {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  final Stage stage;
  private final HostContext context;

  /** {"stage": "<class>", "config": {"<dotted config path>": <JSON value>}, "onRecordError": "TO_ERROR"} */
  public static StageRunner fromJson(String json) {
    try {
      JsonNode node = MAPPER.readTree(json);
      Stage stage = (Stage) Class.forName(node.path("stage").asText()).getDeclaredConstructor().newInstance();
      Map<String, Object> config = node.has("config")
          ? MAPPER.convertValue(node.get("config"), new TypeReference<Map<String, Object>>() { })
          : Map.of();
      return new StageRunner(stage, config, OnRecordError.valueOf(node.path("onRecordError").asText("TO_ERROR")));
    } catch (IOException | ReflectiveOperationException | ClassCastException e) {
      throw new IllegalArgumentException("Can't build the stage of " + json, e);
    }
  }

  /** Sets the configs' defaultValues, then the given values (dotted paths such as "hashConfig.algorithm"). */
  public StageRunner(Stage stage, Map<String, Object> config, OnRecordError onRecordError) {
    Configs.apply(stage, config);
    this.stage = stage;
    this.context = new HostContext(stage, onRecordError);
  }

  public List<Stage.ConfigIssue> init() {
    return stage.init(new Stage.Info() { }, context);
  }

  /** Runs one batch through the stage, a processor. */
  public Output run(List<Record> records) throws StageException {
    context.errors.clear();
    List<Record> output = new ArrayList<>();
    ((Processor) stage).process(new Batch() {
      @Override
      public String getSourceEntity() {
        return "stage-runner";
      }

      @Override
      public String getSourceOffset() {
        return null;
      }

      @Override
      public Iterator<Record> getRecords() {
        return records.iterator();
      }
    }, output::add);
    return new Output(output, new ArrayList<>(context.errors));
  }

  public void destroy() {
    stage.destroy();
  }

  /** The records that left the stage and those it sent to the error stream. */
  public static class Output {
    private final List<Record> records;
    private final List<ErrorRecord> errors;

    Output(List<Record> records, List<ErrorRecord> errors) {
      this.records = records;
      this.errors = errors;
    }

    public List<Record> getRecords() {
      return records;
    }

    public List<ErrorRecord> getErrors() {
      return errors;
    }
  }

  public static class ErrorRecord {
    private final Record record;
    private final String errorCode;
    private final String message;

    ErrorRecord(Record record, String errorCode, String message) {
      this.record = record;
      this.errorCode = errorCode;
      this.message = message;
    }

    public Record getRecord() {
      return record;
    }

    /** The code of the error, null when the error had none. */
    public String getErrorCode() {
      return errorCode;
    }

    public String getMessage() {
      return message;
    }
  }

  private static class HostContext implements Processor.Context {
    private final Stage stage;
    private final OnRecordError onRecordError;
    private final List<ErrorRecord> errors = new ArrayList<>();

    HostContext(Stage stage, OnRecordError onRecordError) {
      this.stage = stage;
      this.onRecordError = onRecordError;
    }

    @Override
    public Stage.ConfigIssue createConfigIssue(String group, String configName, ErrorCode errorCode, Object... args) {
      return new HostConfigIssue(group, configName, errorCode, args);
    }

    @Override
    public OnRecordError getOnErrorRecord() {
      return onRecordError;
    }

    @Override
    public void toError(Record record, Exception exception) {
      errors.add(exception instanceof StageException
          ? new ErrorRecord(record, ((StageException) exception).getErrorCode().getCode(), exception.getMessage())
          : new ErrorRecord(record, null, exception.toString()));
    }

    @Override
    public ELEval createELEval(String configName, Class<?>... elFunctionClasses) {
      Class<?>[] classes = Stream.concat(Arrays.stream(elFunctionClasses), Arrays.stream(Configs.elDefs(stage, configName)))
          .distinct().toArray(Class<?>[]::new);
      return new HostELEval(configName, classes);
    }

    @Override
    public ELVars createELVars() {
      return new HostELVars();
    }
  }
}

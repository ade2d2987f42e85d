package com.evsarex.protector.stage;

import com.evsarex.pipeline.api.OnRecordError;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.stub.StageRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Runs the real stages through the stand-in host, as the stage tests share it. */
public final class StageRuns {

  public static StageRunner runner(Stage stage, Object... pathsAndValues) {
    Map<String, Object> config = new LinkedHashMap<>();
    for (int i = 0; i < pathsAndValues.length; i += 2) {
      config.put((String) pathsAndValues[i], pathsAndValues[i + 1]);
    }
    return new StageRunner(stage, config, OnRecordError.TO_ERROR);
  }

  /** Runs one record through a stage that must start without config issues. */
  public static StageRunner.Output run(Stage stage, Record record, Object... config) throws Exception {
    StageRunner runner = runner(stage, config);
    assertEquals(List.of(), runner.init());
    try {
      return runner.run(List.of(record));
    } finally {
      runner.destroy();
    }
  }

  /** The one record out of a run that sent none to the error lane. */
  public static Record out(StageRunner.Output output) {
    assertEquals(List.of(), output.getErrors());
    return output.getRecords().get(0);
  }

  private StageRuns() {
  }
}

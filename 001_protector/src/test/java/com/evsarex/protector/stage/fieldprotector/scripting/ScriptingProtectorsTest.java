/*
 * Runs each scripting field protector through a StageRunner: Groovy, Groovy with invokeDynamic,
 * JavaScript and Jython. Every record has an "/email" field that carries an EMAIL classification
 * attribute of 0.9, and the EMAIL catalog rule is selected. Lang holds the scripts for each
 * language and builds the runner config from them. Each test passes a script to Lang.runner and
 * then calls run, which needs init to report no issues, processes the batch, destroys the runner
 * and needs no error records. Only the error test skips run, because it expects an error record.
 */
package com.evsarex.protector.stage.fieldprotector.scripting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.OnRecordError;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.stub.RecordImpl;
import com.evsarex.pipeline.stub.StageRunner;
import com.evsarex.protector.stage.fieldprotector.scripting.groovy.GroovyFieldProtectorDProcessor;
import com.evsarex.protector.stage.fieldprotector.scripting.javascript.JavaScriptFieldProtectorDProcessor;
import com.evsarex.protector.stage.fieldprotector.scripting.jython.JythonFieldProtectorDProcessor;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class ScriptingProtectorsTest {

  /**
   * Added after scripts that only assign sdc.field.value, so that the new value is handed to the
   * field operator; the tests expect that value in the output record.
   */
  private static final String UPDATE = "\nsdc.fieldOperator.updateField(sdc.field)";

  /** Per language: the stage, its config bean, and the init, rewrite, header and map scripts. */
  enum Lang {
    /**
     * The init script sets the counter n to 0, and the rewrite script adds one to it for each
     * field it handles. In one batch "alice" and then "bob" therefore give P-ALICE1 and P-BOB2.
     * The header script removes "origin" and adds "seen" holding the field path.
     */
    GROOVY(GroovyFieldProtectorDProcessor::new, "groovyConfig", "sdc.state['n'] = 0",
        "sdc.state['n'] += 1\nsdc.field.value = sdc.userParams['prefix'] + sdc.field.value.toUpperCase() + sdc.state['n']",
        "def a = sdc.field.parentRecord.attributes\na.remove('origin')\na['seen'] = sdc.field.fieldPath\nsdc.fieldOperator.updateRecordAttributes(a)",
        "sdc.field.value = [n: 1, l: ['x', 2.5]]"),
    /**
     * It has no scripts, so no init script is configured and it runs only in tests that pass no
     * script; each other parameterized test excludes it by name.
     */
    GROOVY_INDY(GroovyFieldProtectorDProcessor::new, "groovyConfig", null, null, null, null),
    JAVASCRIPT(JavaScriptFieldProtectorDProcessor::new, "javaScriptConfig", "sdc.state['n'] = 0;",
        "sdc.state['n'] += 1; sdc.field.value = sdc.userParams['prefix'] + sdc.field.value.toUpperCase() + sdc.state['n'];",
        "var a = sdc.field.parentRecord.attributes; a.remove('origin'); a['seen'] = sdc.field.fieldPath; sdc.fieldOperator.updateRecordAttributes(a);",
        "sdc.field.value = {n: 1, l: ['x', 2.5]};"),
    /**
     * Jython cannot add an int to a string, so the counter goes through str() before it is joined.
     */
    JYTHON(JythonFieldProtectorDProcessor::new, "jythonConfig", "sdc.state['n'] = 0",
        "sdc.state['n'] += 1\nsdc.field.value = sdc.userParams['prefix'] + sdc.field.value.upper() + str(sdc.state['n'])",
        "a = sdc.field.parentRecord.attributes\ndel a['origin']\na['seen'] = sdc.field.fieldPath\nsdc.fieldOperator.updateRecordAttributes(a)",
        "sdc.field.value = {'n': 1, 'l': ['x', 2.5]}");

    final Supplier<Stage> stage;
    final String bean;
    final String init;
    final String rewrite;
    final String header;
    final String structure;

    Lang(Supplier<Stage> stage, String bean, String init, String rewrite, String header, String structure) {
      this.stage = stage;
      this.bean = bean;
      this.init = init;
      this.rewrite = rewrite;
      this.header = header;
      this.structure = structure;
    }

    /**
     * A null init or script leaves its key out of the config. The "<bean>.script" key is used only
     * when a script is passed, and with no script the default test expects masking. invokeDynamic
     * is set only for Groovy beans, and it is true only for GROOVY_INDY. With TO_ERROR a failing
     * record goes to the error output.
     */
    StageRunner runner(String script) {
      Map<String, Object> config = new HashMap<>();
      config.put("selectionConfig.selectedCatalogRules", List.of("EMAIL"));
      config.put("userParams", Map.of("prefix", "P-"));
      if (bean.equals("groovyConfig")) {
        config.put("groovyConfig.invokeDynamic", this == GROOVY_INDY);
      }
      if (init != null) {
        config.put(bean + ".initScript", init);
      }
      if (script != null) {
        config.put(bean + ".script", script);
      }
      return new StageRunner(stage.get(), config, OnRecordError.TO_ERROR);
    }
  }

  /**
   * "other" has no classification attribute and serves as the control field. The header gets
   * "origin", which the header script removes, and "kept", which it must leave alone.
   */
  private static Record record(String email) {
    Field classified = Field.create(email);
    classified.setAttribute("sdp.classification.EMAIL", "0.9");
    Map<String, Field> root = new LinkedHashMap<>();
    root.put("email", classified);
    root.put("other", Field.create("keep"));
    Record record = new RecordImpl(Field.create(Field.Type.MAP, root));
    record.getHeader().setAttribute("origin", "test");
    record.getHeader().setAttribute("kept", "yes");
    return record;
  }

  /**
   * init must return no config issues before the batch runs, and any error record fails the test
   * here, before the records are returned.
   */
  private static List<Record> run(StageRunner runner, Record... records) throws Exception {
    assertEquals(List.of(), runner.init());
    StageRunner.Output output = runner.run(List.of(records));
    runner.destroy();
    assertEquals(List.of(), output.getErrors());
    return output.getRecords();
  }

  @ParameterizedTest
  @EnumSource
  void defaultScriptMasksValue(Lang lang) throws Exception {
    // With no script, "alice" becomes "XXXXX", one X per character, while "other" keeps "keep".
    List<Record> out = run(lang.runner(null), record("alice"));
    assertEquals("XXXXX", out.get(0).get("/email").getValueAsString());
    assertEquals("keep", out.get(0).get("/other").getValueAsString());
  }

  @ParameterizedTest
  @EnumSource(mode = EnumSource.Mode.EXCLUDE, names = "GROOVY_INDY")
  void scriptRewritesValueWithUserParamsAndState(Lang lang) throws Exception {
    // Both records go through one run and share sdc.state, so the counter reaches 2 on "bob"; the
    // field attribute must also survive the rewrite.
    List<Record> out = run(lang.runner(lang.rewrite + UPDATE), record("alice"), record("bob"));
    assertEquals("P-ALICE1", out.get(0).get("/email").getValueAsString());
    assertEquals("P-BOB2", out.get(1).get("/email").getValueAsString());
    assertEquals("0.9", out.get(1).get("/email").getAttribute("sdp.classification.EMAIL"));
  }

  @ParameterizedTest
  @EnumSource(mode = EnumSource.Mode.EXCLUDE, names = "GROOVY_INDY")
  void scriptDropsField(Lang lang) throws Exception {
    // dropField removes "/email" from the record, so the path lookup gives null.
    Record out = run(lang.runner("sdc.fieldOperator.dropField()"), record("alice")).get(0);
    assertNull(out.get("/email"));
    assertEquals("keep", out.get("/other").getValueAsString());
  }

  @ParameterizedTest
  @EnumSource(mode = EnumSource.Mode.EXCLUDE, names = "GROOVY_INDY")
  void scriptReplacesRecordHeaderAttributes(Lang lang) throws Exception {
    // updateRecordAttributes replaces the whole header: "origin" is gone, "kept" stays and "seen"
    // is "/email".
    Record.Header header = run(lang.runner(lang.header), record("alice")).get(0).getHeader();
    assertEquals(Set.of("seen", "kept"), header.getAttributeNames());
    assertEquals("/email", header.getAttribute("seen"));
  }

  @ParameterizedTest
  @EnumSource(mode = EnumSource.Mode.EXCLUDE, names = "GROOVY_INDY")
  void scriptMapsAndListsBecomeFields(Lang lang) throws Exception {
    // A script map becomes a map field and a script list becomes a list field, so the number 1
    // reads back as a long and 2.5 as a double.
    Record out = run(lang.runner(lang.structure + UPDATE), record("alice")).get(0);
    assertEquals(1, out.get("/email/n").getValueAsLong());
    assertEquals("x", out.get("/email/l[0]").getValueAsString());
    assertEquals(2.5, out.get("/email/l[1]").getValueAsDouble());
  }

  @ParameterizedTest
  @EnumSource(mode = EnumSource.Mode.EXCLUDE, names = "GROOVY_INDY")
  void failingScriptSendsRecordToError(Lang lang) throws Exception {
    // The script reads a property that is not there, which fails at runtime. The record must go to
    // error with PROTECTOR_0006 and leave no output, so the run helper is not used here.
    StageRunner runner = lang.runner("sdc.field.value = sdc.field.nothing.value");
    assertEquals(List.of(), runner.init());
    StageRunner.Output output = runner.run(List.of(record("alice")));
    assertEquals(List.of(), output.getRecords());
    assertEquals("PROTECTOR_0006", output.getErrors().get(0).getErrorCode());
  }

  @Test
  void emptyScriptIsConfigIssue() {
    // A script of only a space is reported at init as a SCRIPTING_02 config issue; the whole issue
    // list is the failure message.
    List<Stage.ConfigIssue> issues = Lang.GROOVY.runner(" ").init();
    assertTrue(issues.toString().contains("SCRIPTING_02"), issues.toString());
  }
}

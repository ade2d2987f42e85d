/*
 * Protects fields one at a time by handing each to a generic scripting processor that runs user
 * JavaScript. The supported field types are resolved once per instance from their names.
 * initProtector then builds the scripting processor from the configured main, init and destroy
 * scripts, the stage context and the user parameters, and returns its configuration issues.
 * protect and destroy both go through that processor, so initProtector must run before either of
 * them.
 */
package com.evsarex.protector.stage.fieldprotector.scripting.javascript;

import com.evsarex.pipeline.api.ConfigDefBean;
import com.evsarex.pipeline.api.ConfigGroups;
import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.FieldOperator;
import com.evsarex.pipeline.api.HideConfigs;
import com.evsarex.pipeline.api.HideStage;
import com.evsarex.pipeline.api.Stage;
import com.evsarex.pipeline.api.StageDef;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.protector.stage.fieldprotector.FieldProtector;
import com.evsarex.protector.stage.fieldprotector.scripting.GenericScriptingProcessor;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@StageDef(
    version = 1,
    label = "JavaScript Script Runner",
    onlineHelpRefUrl ="index.html?contextID=concept_ulv_gqk_4fb"
)
@ConfigGroups(JavaScriptFieldGroups.class)
@HideStage(HideStage.Type.FIELD_PROCESSOR)
@HideConfigs(preconditions = true, onErrorRecord = true)
public class JavaScriptFieldProtector extends FieldProtector {
  private static final Logger LOG = LoggerFactory.getLogger(JavaScriptFieldProtector.class);
  /**
   * Created in initProtector and null until then, so protect and destroy depend on initialization
   * having already happened.
   */
  private GenericScriptingProcessor scriptingProcessor;

  public static final String JAVASCRIPT_ENGINE = "javascript";

  @ConfigDefBean
  public JavaScriptConfig config = new JavaScriptConfig();

  private final Map<String, String> userParams;
  private final Set<Field.Type> supportedTypes = new HashSet<>();

  {
    // Each name becomes an enum constant through valueOf, so a name that matches no Field.Type
    // throws IllegalArgumentException while the protector is being constructed.
    for (String typeName : new JavaScriptSupportedFieldTypes().getValues()) {
      supportedTypes.add(Field.Type.valueOf(typeName));
    }
  }

  /**
   * Used when no parameters are supplied, so scripts see an empty parameter map.
   */
  public JavaScriptFieldProtector() {
    this(Collections.<String, String>emptyMap());
  }

  public JavaScriptFieldProtector(Map<String, String> userParams) {
    this.userParams = userParams;
  }

  @Override
  public Set<Field.Type> supportedTypes() {
    return supportedTypes;
  }

  @Override
  protected void protect(FieldOperator fieldOperator) throws StageException {
    scriptingProcessor.protect(fieldOperator);
  }

  @Override
  protected List<Stage.ConfigIssue> initProtector() {
    scriptingProcessor = new GenericScriptingProcessor(
        LOG,
        JAVASCRIPT_ENGINE,
        JavaScriptGroups.JAVASCRIPT.name(),
        config.script,
        config.initScript,
        config.destroyScript,
        getContext(),
        new Java8JavaScriptObjectFactory(getContext()),
        userParams
    );

    return scriptingProcessor.init();
  }

  @Override
  public void destroy() {
    scriptingProcessor.destroy();
    super.destroy();
  }

}

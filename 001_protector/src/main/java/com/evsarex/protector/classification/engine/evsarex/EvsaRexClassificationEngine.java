/*
 * Builds one composite classifier and forwards both init and classifyField to it. The composite
 * always holds a matcher-based engine over the EvsaRex rules, followed by a named-entity engine
 * when MITIE is reported available. The no-argument constructor shares the class-wide cached
 * resolved config. The subset constructor resolves a new config limited to the given rule
 * categories each time it is called.
 */
package com.evsarex.protector.classification.engine.evsarex;

import com.evsarex.pipeline.api.RecordField;
import com.evsarex.protector.api.classification.ClassificationEngine;
import com.evsarex.protector.api.classification.ClassificationEngineResult;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.classification.engine.CompositeClassificationEngine;
import com.evsarex.protector.classification.engine.MatcherBasedClassificationEngine;
import com.evsarex.protector.classification.engine.namedentity.NamedEntityClassificationEngine;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class EvsaRexClassificationEngine implements ClassificationEngine  {

  /**
   * Set once in either constructor; every call on this engine is passed straight to it.
   */
  private final ClassificationEngine masterEngine;

  public EvsaRexClassificationEngine() {

    List<ClassificationEngine> allEngines = new LinkedList<>();
    // The matcher engine is added first, so it precedes the named-entity engine in the list given
    // to the composite.
    allEngines.add(new MatcherBasedClassificationEngine(EvsaRexClassification.resolvedEngineConfig()));

    if (NamedEntityClassificationEngine.isMitieAvailable()) {
      allEngines.add(NamedEntityClassificationEngine.createIfAvailable());
    }

    this.masterEngine = new CompositeClassificationEngine(allEngines);
  }


  public EvsaRexClassificationEngine(Set<String> engineConfigSubset) {

    List<ClassificationEngine> allEngines = new LinkedList<>();
    // Each engine built this way reparses the policy resource rather than reusing the cached
    // config.
    allEngines.add(new MatcherBasedClassificationEngine(EvsaRexClassification.resolvedEngineConfig(engineConfigSubset)));

    if (NamedEntityClassificationEngine.isMitieAvailable()) {
      allEngines.add(NamedEntityClassificationEngine.createIfAvailable());
    }
    this.masterEngine = new CompositeClassificationEngine(allEngines);
  }

  @Override
  public List<String> init() {
    // Initialization issues from all sub-engines come back through the composite's single list.
    return masterEngine.init();
  }

  @Override
  public ClassificationEngineResult classifyField(RecordField field) throws ClassificationException {
    return masterEngine.classifyField(field);
  }

}

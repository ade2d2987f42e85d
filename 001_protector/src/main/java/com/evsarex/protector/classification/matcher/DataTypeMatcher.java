/*
 * Matches fields by their declared type alone, against the type names given in the required
 * "types" parameter.
 */
package com.evsarex.protector.classification.matcher;

import com.evsarex.pipeline.api.Field;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.classification.ClassifierContext;
import com.evsarex.protector.api.classification.MatchResult;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Match based on SDC's datatype of this field.
 */
public class DataTypeMatcher extends BaseFieldMatcher {

  private Field.Type[] types;

  @Override
  protected List<String> init() {
    List<String> stringTypes = getRequiredParameter("types", List.class);
    // Each name must spell a Field.Type constant exactly. Otherwise valueOf throws out of init
    // instead of adding an issue.
    types = stringTypes.stream().map(Field.Type::valueOf).toArray(Field.Type[]::new);
    return Collections.emptyList();
  }

  @Override
  public MatchResult matches(ClassifierContext context) throws ClassificationException {
    // The field value is never read, which fits the FIELD_TYPE_ONLY hint.
    return fromBoolean(context.getField().getType().isOneOf(types));
  }

  @Override
  public EnumSet<Hints> getHints() {
    return EnumSet.of(Hints.FIELD_TYPE_ONLY);
  }

  @Override
  public boolean isThreadSafe() {
    return true;
  }
}

// Stand-in for the pipeline host: the choices of a config, the names of the given enum constants.
package com.evsarex.pipeline.api.base;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public abstract class BaseEnumChooserValues<T extends Enum<T>> {
  private final List<String> values = new ArrayList<>();

  /** All constants of the enum. */
  public BaseEnumChooserValues(Class<T> enumClass) {
    for (T value : EnumSet.allOf(enumClass)) {
      values.add(value.name());
    }
  }

  @SafeVarargs
  public BaseEnumChooserValues(T... enumValues) {
    for (T value : enumValues) {
      values.add(value.name());
    }
  }

  public List<String> getValues() {
    return values;
  }
}

/*
 * Turns a category-to-score map into field attributes and rebuilds the map from them. Each
 * category is written as an attribute named CLASSIFICATION_PREFIX plus the category, and its value
 * is the score as a string. Reading back keeps only attributes with that prefix, strips the prefix
 * and parses the value.
 */
package com.evsarex.protector.stage.classifier;

import com.evsarex.pipeline.api.Field;
import com.evsarex.protector.api.HeaderAttributes;

import java.util.HashMap;
import java.util.Map;

public class FieldClassifierUtil {
  public static void addClassificationResultFieldAttributes (
      Map<String, Double> results,
      Field field) {
    // A null map leaves the field untouched.
    if(results == null) {
      return;
    }
    for(Map.Entry<String, Double> entry : results.entrySet()) {
      // For example, category X with score 0.75 becomes the attribute prefix+X set to "0.75".
      field.setAttribute(
          String.format("%s%s", HeaderAttributes.CLASSIFICATION_PREFIX, entry.getKey()),
          String.valueOf(entry.getValue())
      );
    }
  }

  public static Map<String, Double> rebuildClassificationResultsFromFieldAttributes(Field field) {
    Map<String, Double> results = new HashMap<>();
    Map<String, String> attributes = field.getAttributes();
    // A field with no attributes gives an empty map rather than null.
    if(attributes == null) {
      return results;
    }
    attributes
        .entrySet()
        .stream()
        .filter(e -> e.getKey().startsWith(HeaderAttributes.CLASSIFICATION_PREFIX))
        .forEach(
            e -> results.put(
                e.getKey().substring(HeaderAttributes.CLASSIFICATION_PREFIX.length()),
                Double.valueOf(e.getValue())
            )
        );

    return results;
  }

}

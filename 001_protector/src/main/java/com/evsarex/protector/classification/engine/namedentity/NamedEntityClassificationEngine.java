/*
 * Classifies fields by named entities through a native library loaded under the name "javamitie".
 * The static initializer tries the load once per class loading, and the outcome is fixed in
 * mitieAvailable. createIfAvailable returns null when the library did not load; otherwise the
 * private constructor checks that the model file named by a JVM system property exists as a
 * readable regular file, throwing if not. classifyField returns a new
 * ClassificationEngineResultImpl without reading the field, and init reports no issues.
 */
package com.evsarex.protector.classification.engine.namedentity;

import com.google.common.base.Strings;
import com.evsarex.pipeline.api.RecordField;
import com.evsarex.protector.api.classification.ClassificationEngine;
import com.evsarex.protector.api.classification.ClassificationEngineResult;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.classification.engine.ClassificationEngineResultImpl;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NamedEntityClassificationEngine implements ClassificationEngine {

  private static final Logger LOG = LoggerFactory.getLogger(NamedEntityClassificationEngine.class);

  private static final String JAVAMITIE_LIB_NAME = "javamitie";
  private static final String MODEL_FILE_PROPERTY_NAME = "sdc.mitie.ner-model-file";

  public static final String METADATA_KEY_TAG = "tag";
  public static final String METADATA_KEY_SCORE = "score";
  public static final String METADATA_KEY_MATCHED_PHRASE = "matchedPhrase";

  public static final boolean mitieAvailable;
  static {
    // The finally block assigns the final field exactly once, so a failed load leaves it false;
    // only UnsatisfiedLinkError is caught, and it is logged at trace level only.
    boolean loaded = false;
    try {
      System.loadLibrary(JAVAMITIE_LIB_NAME);
      loaded = true;
    } catch (UnsatisfiedLinkError e) {
      LOG.trace("Can't load Mitie native library", e);
    } finally {
      mitieAvailable = loaded;
    }
  }

  public static boolean isMitieAvailable() {
    return mitieAvailable;
  }

  /**
   * The named entity classifier doesn't need any bootstrapping
   */
  @Override
  public List<String> init() {
    return Collections.emptyList();
  }

  /**
   * Private, so instances come only from createIfAvailable, which already checked the flag; the
   * check here also guards any other path to this constructor.
   */
  private NamedEntityClassificationEngine() {
    if(!mitieAvailable)  {
      throw new IllegalStateException("Mitie is not available!");
    }

    // Check that we have model file configured
    String nerModelFile = System.getProperty(MODEL_FILE_PROPERTY_NAME);
    // The checks run in order: a missing property, then a path that is absent, a directory, or
    // unreadable. The first failure throws, using IllegalStateException for the property and
    // IllegalArgumentException for the path.
    if(Strings.isNullOrEmpty(nerModelFile)) {
      throw new IllegalStateException(
          String.format("NER model file path was not provided via JVM property %s", MODEL_FILE_PROPERTY_NAME));
    }
    Path nerModelFilePath = Paths.get(nerModelFile);
    if(!Files.exists(nerModelFilePath)) {
      throw new IllegalArgumentException(
          String.format("Supplied NER model file path did not exist: %s", nerModelFile));
    }
    if(Files.isDirectory(nerModelFilePath)) {
      throw new IllegalArgumentException(
          String.format("Supplied NER model file path was actually a directory: %s", nerModelFile));
    }
    if(!Files.isReadable(nerModelFilePath)) {
      throw new IllegalArgumentException(
          String.format("Supplied NER model file path was not readable: %s", nerModelFile));
    }
  }

  /**
   * A null return means only that the native library is missing; a bad model-file setting still
   * throws from the constructor.
   */
  public static NamedEntityClassificationEngine createIfAvailable() {
    return mitieAvailable ? new NamedEntityClassificationEngine() : null;
  }

  @Override
  public ClassificationEngineResult classifyField(RecordField field) throws ClassificationException {
    return new ClassificationEngineResultImpl();
  }
}

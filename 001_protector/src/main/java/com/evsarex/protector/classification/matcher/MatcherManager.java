package com.evsarex.protector.classification.matcher;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.evsarex.protector.api.classification.FieldMatcher;
import com.evsarex.protector.api.classification.model.ClassifierConfig;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide cache of initialized matchers keyed by ClassifierConfig; equal configs share one
 * instance.
 */
public class MatcherManager {
  private static MatcherManager INSTANCE;

  private final Cache<ClassifierConfig, FieldMatcher> instanceCache;

  public static synchronized MatcherManager getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new MatcherManager();
    }

    return INSTANCE;
  }

  private MatcherManager() {

    // Holds up to 1000 entries, dropped after 15 minutes without access. Dropped matchers are
    // rebuilt and re-initialized on their next request.
    instanceCache = CacheBuilder
        .newBuilder()
        .maximumSize(1000)
        .expireAfterAccess(15, TimeUnit.MINUTES)
        .build();
  }


  /**
   * Return an instance of the {@link FieldMatcher} defined by {@link ClassifierConfig#getImplementationClass()}
   *
   * @param config Configuration definition, specifying the {@link FieldMatcher}s implementation and its parameters.
   * @param issues Possible string issues encountered while initializing.
   * @return Instance if it could be successfully initialized.
   */
  public FieldMatcher getInstance(ClassifierConfig config, List<String> issues) {
    // The lock makes the lookup, construction and put one step, so two threads never both init a
    // matcher for the same config.
    synchronized (instanceCache) {
      FieldMatcher instance = instanceCache.getIfPresent(config);

      // Issues are only added when a new instance is built. A cache hit adds none.
      if (instance == null) {
        instance = getNewInstance(config, issues);

        // Only thread-safe matchers are shared. Others, and failed (null) builds, are rebuilt on
        // every call.
        if (instance != null && instance.isThreadSafe()) {
          instanceCache.put(config, instance);
        }
      }

      return instance;
    }
  }


  /**
   * Safely return an instance of the configured {@link FieldMatcher}, otherwise record the exception in the given
   * issues.
   */
  public FieldMatcher getNewInstance(ClassifierConfig config, List<String> issues) {
    // Any failure here is reported with the same message and returns null: unknown class, no
    // no-arg constructor, or init throwing (e.g. a missing required parameter).
    try {
      Class<FieldMatcher> matcherClass = (Class<FieldMatcher>) Class.forName(config.getImplementationClass());
      FieldMatcher matcher = matcherClass.newInstance();

      // The matcher is returned even when init reported issues.
      issues.addAll(matcher.init(config.getParameters()));
      return matcher;
    } catch (Exception e) {
      issues.add(String.format("Could not find configured implementationClass: %s", config.getImplementationClass()));
      return null;
    }
  }

}

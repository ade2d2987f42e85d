/*
 * Tests one part of a field, chosen through the pattern type, against a list of java.util.regex
 * expressions, trying them in order until one matches fully. Compiled patterns live in a
 * soft-valued cache keyed by the expression text. init compiles each expression up front so that
 * bad ones are reported as issues. matches reloads any entry the garbage collector has dropped.
 * The cache loader reads the flags field when it runs, so flags must be set before the first
 * lookup.
 */
package com.evsarex.protector.classification.matcher;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.evsarex.pipeline.api.impl.Utils;
import com.evsarex.protector.api.DataProtectorRegExp;
import com.evsarex.protector.api.classification.ClassificationException;
import com.evsarex.protector.api.classification.ClassifierContext;
import com.evsarex.protector.api.classification.MatchResult;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Use Java's regex engine to determine when a field matches a given set of patterns.
 * <p>
 * Config Parameters:
 * <ul>
 *   <li>patterns (String[]): List of regexes to match</li>
 *   <li>type (String): One of {@link PatternType}</li>
 *   <li>sensitive (String): "true" for case-sensitive. Defaults to "true", except when it is FIELD_PATH</li>
 * </ul>
 */
public class RegexBasedMatcher extends TypeFieldMatcher {

  private List<String> patterns;
  private int flags;

  /**
   * Soft values let memory pressure evict compiled patterns. A reload compiles with whatever flags
   * holds at that moment.
   */
  private final LoadingCache<String, Pattern> compiledPatternCache = CacheBuilder
      .newBuilder()
      .softValues()
      .build(new CacheLoader<String, Pattern>() {
        @Override
        public Pattern load(String s) throws Exception {
          return Pattern.compile(
              DataProtectorRegExp.expandAdditionalClasses(s),
              flags
          );
        }
      });

  @Override
  protected List<String> init() {
    patterns = getRequiredParameter("patterns", List.class);

    List<String> issues = super.init();

    // Same rule as the RE2J matcher: FIELD_PATH defaults to case-insensitive, and otherwise
    // "sensitive" must parse as true to keep case.
    if(!hasParameter("sensitive")) {
      // Enable case insensitivity by default for FIELD_PATH
      flags = getPatternType() == PatternType.FIELD_PATH ? Pattern.CASE_INSENSITIVE : 0;
    } else {
      boolean sensitive = Boolean.parseBoolean(getOptionalParameter(
          "sensitive",
          String.class
      ));
      flags = sensitive ? 0 : Pattern.CASE_INSENSITIVE;
    }

    // Each expression is compiled on its own, so one bad entry adds one issue and the remaining
    // expressions are still compiled.
    for (String pattern : patterns) {
      try {
        compiledPatternCache.get(pattern);
      }
      catch (ExecutionException | UncheckedExecutionException e) {
        issues.add(Utils.format("Can't compile expression '{}': {}", pattern, e.getCause().toString()));
      }
    }

    return issues;
  }

  @Override
  public MatchResult matches(ClassifierContext context) throws ClassificationException {
    String matchAgainst = matchAgainst(context);

    if (matchAgainst == null) {
      return undetermined();
    }

    // The first expression in list order that fully matches decides the result. The order affects
    // only how many expressions are tried.
    for (String pattern : patterns) {
      Matcher matcher;
      try {
        matcher = compiledPatternCache.get(pattern).matcher(matchAgainst);
      }
      catch (ExecutionException e) {
        // A checked failure while loading a pattern is rethrown as a ClassificationException.
        throw new ClassificationException(e);
      }

      if (matcher.matches()) {
        return match();
      }
    }

    return nonMatch();
  }

  @Override
  public EnumSet<Hints> getHints() {
    // Path and name patterns never need the field value, so they hint path-only.
    return EnumSet.of(getPatternType().isOneOf(PatternType.FIELD_PATH, PatternType.FIELD_NAME)
        ? Hints.FIELD_PATH_ONLY
        : Hints.FIELD_VALUE_ONLY);
  }

  @Override
  public boolean isThreadSafe() {
    return true;
  }

}

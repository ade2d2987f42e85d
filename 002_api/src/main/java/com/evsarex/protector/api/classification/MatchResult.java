package com.evsarex.protector.api.classification;

/**
 * Result of potential classification match.
 *
 * The enum contain three functional results:
 *
 * * MATCH - Positive match detected
 * * NON_MATCH - Explicit match detected that this is not applicable to the validated field.
 * * UNDETERMINED - Validator doesn't know. For example if field is 500 characters long and regular expression was
 *   supposed to validate only 20 characters prefix.
 *
 * All "accept" and "reject" decisions are made by the downstream consumer (e.g. Pipeline).
 */
public enum MatchResult {
  MATCH,
  NON_MATCH,
  UNDETERMINED;

  /**
   * Return opposite of given results, used for implementing "excluded" rule. Match becomes NON_MATCH and vice versa
   * and underdetermined remains unchanged.
   *
   * @return opposite result
   */
  public static MatchResult negate(MatchResult matchResult) {
    // UNDETERMINED has no opposite, so negation keeps it as is.
    if(matchResult == UNDETERMINED) {
      return UNDETERMINED;
    }

    // MATCH and NON_MATCH swap, so applying negate twice returns the original value for all three
    // constants.
    return matchResult == MATCH ? NON_MATCH : MATCH;
  }

}

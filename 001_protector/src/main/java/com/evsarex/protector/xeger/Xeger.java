package com.evsarex.protector.xeger;

import dk.brics.automaton.Automaton;
import dk.brics.automaton.RegExp;
import dk.brics.automaton.State;
import dk.brics.automaton.Transition;

import java.util.List;
import java.util.Random;

/**
 * Generates random strings that a regular expression matches, by a random walk over the
 * expression's automaton. The expression is read with the plain syntax (RegExp.NONE), so '@', '&',
 * '~', '#' and '<' are literal characters.
 */
public class Xeger {

  private final Automaton automaton;

  public Xeger(String regex) {
    this.automaton = new RegExp(regex, RegExp.NONE).toAutomaton();
  }

  /**
   * In an accepting state, stopping is one more choice beside the outgoing transitions. Transitions
   * are taken in sorted order, so the same Random seed gives the same string.
   */
  public String generate(Random random) {
    StringBuilder builder = new StringBuilder();
    State state = automaton.getInitialState();
    while (true) {
      List<Transition> transitions = state.getSortedTransitions(false);
      int choices = transitions.size() + (state.isAccept() ? 1 : 0);
      int choice = random.nextInt(choices);
      if (choice == transitions.size()) {
        return builder.toString();
      }
      Transition transition = transitions.get(choice);
      builder.append((char) (transition.getMin() + random.nextInt(transition.getMax() - transition.getMin() + 1)));
      state = transition.getDest();
    }
  }
}

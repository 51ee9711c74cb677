package tgtlib.generator;

import tgtlib.definitions.TestPredicate;

/**
 * The input made of a single test predicate.
 */
public class TestPredMCInput<Q extends TestPredicate<?, ?>> implements MCInput<Q> {

  public final Q tc;

  public TestPredMCInput(Q tc) {
    this.tc = tc;
  }
}

package tgtlib.definitions;

/**
 * Builds the (empty) test that a generator fills for the predicate tp.
 */
public interface TestSequenceFactory<T, Q> {

  T buildTestSequence(Q tp);
}

package tgtlib.generator.ordering;

/**
 * Gives the test predicates to generate for, one at a time.
 */
public interface TPProcessor<TC> {

  /**
   * The next predicate, or null when there is none left.
   */
  TC next();

  /**
   * Starts again from the first predicate.
   */
  void reset();
}

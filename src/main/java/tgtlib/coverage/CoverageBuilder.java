package tgtlib.coverage;

/**
 * Builds the coverage tree C (the test predicates to cover) of a specification S.
 */
public interface CoverageBuilder<S, C> {

  C getTPTree(S spec);

  /**
   * The prefix of the names of the predicates in the trees built.
   */
  String getCoveragePrefix();
}

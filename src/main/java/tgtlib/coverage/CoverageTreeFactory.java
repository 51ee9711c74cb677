package tgtlib.coverage;

import tgtlib.definitions.TestPredicate;

/**
 * Builds the nodes of coverage trees of type C.
 */
public interface CoverageTreeFactory<C> {

  C createCoverage(String name);

  void addSubCoverage(C parent, C child);

  void addTP(C tree, TestPredicate<?, ?> tp);
}

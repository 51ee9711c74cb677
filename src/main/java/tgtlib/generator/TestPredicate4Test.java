package tgtlib.generator;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.expression.Expression;

/**
 * A plain test predicate, for tests and experiments of the generators.
 */
public class TestPredicate4Test extends TestPredicate<TestSequence4Test, TestPredicate4Test> {

  public TestPredicate4Test(String name, Expression cond) {
    super(name, cond);
  }
}

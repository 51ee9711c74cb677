package tgtlib.definitions;

import tgtlib.definitions.expression.Expression;

/**
 * A condition a test must make true. T is the kind of test built for it. Two predicates are
 * equal only when they are the same object.
 */
public abstract class TestPredicate<T extends TestSequence<?>, S> extends NamedTerm {

  protected TestPredicate(String name, Expression condition) {
    super(name, condition);
  }
}

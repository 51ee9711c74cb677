package tgtlib.definitions;

import tgtlib.definitions.expression.Expression;

/**
 * Builds the test predicates of a coverage builder.
 */
public interface TestPredicateFactory<TC> {

  TC build(String name, Expression cond);
}

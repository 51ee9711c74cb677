/*
 * A boolean test condition is a named expression, and a shared factory creates one per name and
 * expression.
 */
package atgt.specification.bool;

import atgt.coverage.AsmTestCondition;

import tgtlib.definitions.TestPredicateFactory;
import tgtlib.definitions.expression.Expression;

/**
 * A boolean condition a test must satisfy.
 */
public class BoolTestCondition extends AsmTestCondition<BoolTest> {

	/**
	 * Each build call makes a new condition, so equal name and expression pairs still give
	 * distinct objects.
	 */
	public static final TestPredicateFactory<BoolTestCondition> factory = new TestPredicateFactory<BoolTestCondition>() {
		@Override
		public BoolTestCondition build(String name, Expression cond) {
			return new BoolTestCondition(name, cond);
		}
	};

	public BoolTestCondition(String name, Expression cond) {
		super(name, cond);
	}
}

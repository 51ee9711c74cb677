package atgt.coverage;

import tgtlib.definitions.expression.Expression;

/**
 * A test condition whose tests are AsmTestSequences.
 */
public class AsmTestCondition<T extends AsmTestSequence<?>> extends TestCondition<T> {

	public AsmTestCondition(String name, Expression condition) {
		super(name, condition);
	}
}

/*
 * Counts, by folding, the leaves that are the shared true and false constants; every other leaf
 * gives 0.
 */
package tgtlib.definitions.expression.visitors;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.type.BoolType;

/** Counts the occurrences of true and false. */
public class ConstantsCounter extends ExpressionFolder<Integer> {

	public static final ConstantsCounter instance = new ConstantsCounter();

	@Override
	protected Integer leaf(IdExpression id) {
		// Identity check: an id merely named "true" that is not the shared constant counts 0.
		return id == BoolType.TRUE_CONST || id == BoolType.FALSE_CONST ? 1 : 0;
	}

	@Override
	protected Integer empty() {
		return 0;
	}

	@Override
	protected Integer combine(Integer first, Integer second) {
		return first + second;
	}
}

/*
 * Counts the id leaves of an expression by folding: each leaf gives 1 or 0, results are added, and
 * no leaf gives 0.
 */
package tgtlib.definitions.expression.visitors;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.type.BoolType;

/** Counts the occurrences of ids (the conditions); true and false count only if countConstants. */
public class ConditionsCounter extends ExpressionFolder<Integer> {

	/**
	 * The shared instance counts true and false as well.
	 */
	public static final ConditionsCounter instance = new ConditionsCounter(true);

	private final boolean countConstants;

	public ConditionsCounter(boolean countConstants) {
		this.countConstants = countConstants;
	}

	@Override
	protected Integer leaf(IdExpression id) {
		// The constants are matched by identity; for "a & true" the result is 2 with
		// countConstants and 1 without.
		return countConstants || (id != BoolType.TRUE_CONST && id != BoolType.FALSE_CONST) ? 1 : 0;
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

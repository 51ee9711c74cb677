/*
 * Provides a visitor skeleton that reduces an expression to one value built from its leaves.
 * Subclasses supply leaf(), empty() and combine(), and every visit routes to one of them. Ids and
 * primed ids become leaves, and not, negation and next pass their operand's result through. Binary
 * nodes combine their two operands, while function terms and case expressions fold their parts
 * starting from empty(). Results arrive left to right, which matters for ordered results such as
 * the insertion-ordered set of IDExprCollector.
 */
package tgtlib.definitions.expression.visitors;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.CaseExpression;
import tgtlib.definitions.expression.DivExpression;
import tgtlib.definitions.expression.EqualsExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.ExpressionVisitor;
import tgtlib.definitions.expression.FunctionTerm;
import tgtlib.definitions.expression.GreaterEqualExpression;
import tgtlib.definitions.expression.GreaterThanExpression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.ImpliesExpression;
import tgtlib.definitions.expression.LessEqualExpression;
import tgtlib.definitions.expression.LessThanExpression;
import tgtlib.definitions.expression.MinusExpression;
import tgtlib.definitions.expression.ModuloExpression;
import tgtlib.definitions.expression.MultExpression;
import tgtlib.definitions.expression.NegExpression;
import tgtlib.definitions.expression.NextExpression;
import tgtlib.definitions.expression.NotEqualsExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.PlusExpression;
import tgtlib.definitions.expression.PrimedIdExpression;
import tgtlib.definitions.expression.XOrExpression;

/**
 * Folds the leaves of an expression: each id gives leaf(id), and the results of the operands are
 * combined left to right. A primed id counts as its id.
 */
abstract class ExpressionFolder<R> implements ExpressionVisitor<R> {

	/**
	 * Called once for each occurrence of an id, repeats included.
	 */
	protected abstract R leaf(IdExpression id);

	/** The result of no leaf. */
	protected abstract R empty();

	/**
	 * May reuse first, as IDExprCollector adds second into it and returns it; the folder never
	 * reads first after the call. Binary nodes and folds group results differently, so the result
	 * depends on the tree's shape unless combine is associative with empty() as its identity.
	 */
	protected abstract R combine(R first, R second);

	/**
	 * For f(a, b) under ConditionsCounter this gives combine(combine(0, 1), 1) = 2; an empty list
	 * gives the starting result unchanged.
	 */
	private R fold(Iterable<? extends Expression> es, R result) {
		for (Expression e : es)
			result = combine(result, e.accept(this));
		return result;
	}

	private R forBinary(BinaryExpression e) {
		// The first operand is visited before the second, so leaves reach combine in textual
		// order.
		return combine(e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
	}

	@Override
	public R forIdExpression(IdExpression id) {
		return leaf(id);
	}

	@Override
	public R forPrimedIdExpression(PrimedIdExpression e) {
		// A primed id gives the leaf of its plain id, so x' and x count and collect alike.
		return leaf(e.getID());
	}

	@Override
	public R forFunctionTerm(FunctionTerm e) {
		// Only the arguments are folded; the function's name is not a leaf.
		return fold(e.getArguments(), empty());
	}

	@Override
	public R forCaseExpression(CaseExpression e) {
		// All conditions are folded first, then all values, so with two branches the order is c1,
		// c2, v1, v2 rather than pair by pair.
		R r = fold(e.getValues(), fold(e.getConditions(), empty()));
		// A missing otherwise branch adds nothing.
		return e.getOtherwise() == null ? r : combine(r, e.getOtherwise().accept(this));
	}

	@Override
	public R forAndExpression(AndExpression e) {
		return forBinary(e);
	}

	@Override
	public R forOrExpression(OrExpression e) {
		return forBinary(e);
	}

	@Override
	public R forXOrExpression(XOrExpression e) {
		return forBinary(e);
	}

	@Override
	public R forImpliesExpression(ImpliesExpression e) {
		return forBinary(e);
	}

	@Override
	public R forEqualsExpression(EqualsExpression e) {
		return forBinary(e);
	}

	@Override
	public R forNotEqualsExpression(NotEqualsExpression e) {
		return forBinary(e);
	}

	@Override
	public R forLessThanExpression(LessThanExpression e) {
		return forBinary(e);
	}

	@Override
	public R forLessEqualExpression(LessEqualExpression e) {
		return forBinary(e);
	}

	@Override
	public R forGreaterThanExpression(GreaterThanExpression e) {
		return forBinary(e);
	}

	@Override
	public R forGreaterEqualExpression(GreaterEqualExpression e) {
		return forBinary(e);
	}

	@Override
	public R forPlusExpression(PlusExpression e) {
		return forBinary(e);
	}

	@Override
	public R forMinusExpression(MinusExpression e) {
		return forBinary(e);
	}

	@Override
	public R forMultExpression(MultExpression e) {
		return forBinary(e);
	}

	@Override
	public R forDivExpression(DivExpression e) {
		return forBinary(e);
	}

	@Override
	public R forModuloExpression(ModuloExpression e) {
		return forBinary(e);
	}

	@Override
	public R forNotExpression(NotExpression e) {
		// Not, negation and next add no leaf and return their operand's result unchanged.
		return e.getOperand().accept(this);
	}

	@Override
	public R forNegExpression(NegExpression e) {
		return e.getOperand().accept(this);
	}

	@Override
	public R forNextExpression(NextExpression e) {
		return e.getOperand().accept(this);
	}
}

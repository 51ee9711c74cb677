package tgtlib.definitions.expression.visitors;

import java.util.Collections;
import java.util.Set;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.type.BoolType;

/**
 * Removes from a conjunction the conjuncts that use none of the given ids; true if none is left.
 */
public class ExpressionSimplifierSubExpressionsRemover {

	private final Set<IdExpression> ids;

	public ExpressionSimplifierSubExpressionsRemover(Set<IdExpression> ids) {
		this.ids = ids;
	}

	public Expression simplify(Expression e) {
		Expression s = keep(e);
		return s != null ? s : BoolType.TRUE_CONST;
	}

	/** e without the conjuncts to remove, or null if nothing is left. */
	private Expression keep(Expression e) {
		if (e instanceof AndExpression) {
			Expression first = keep(((AndExpression) e).getFirstOperand());
			Expression second = keep(((AndExpression) e).getSecondOperand());
			if (first == null || second == null) return first != null ? first : second;
			return BinaryExpression.mkBinExpr(first, Operator.AND, second);
		}
		return Collections.disjoint(e.accept(IDExprCollector.instance), ids) ? null : e;
	}
}

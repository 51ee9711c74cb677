/*
 * The comparison first > second under operator GT; accept dispatches to the visitor's
 * forGreaterThanExpression.
 */
package tgtlib.definitions.expression;

public class GreaterThanExpression extends BinaryExpression {

	public GreaterThanExpression(Expression first, Expression second) {
		super(first, Operator.GT, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forGreaterThanExpression(this);
	}
}

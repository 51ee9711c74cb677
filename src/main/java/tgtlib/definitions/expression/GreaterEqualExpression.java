/*
 * The comparison first >= second, built with operator GE; accept hands it to the visitor's
 * forGreaterEqualExpression and returns that result.
 */
package tgtlib.definitions.expression;

public class GreaterEqualExpression extends BinaryExpression {

	public GreaterEqualExpression(Expression first, Expression second) {
		super(first, Operator.GE, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forGreaterEqualExpression(this);
	}
}

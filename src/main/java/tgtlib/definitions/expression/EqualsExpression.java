/*
 * Equality node for EQ; the parser maps both "=" and "==" to it.
 */
package tgtlib.definitions.expression;

public class EqualsExpression extends BinaryExpression {

	public EqualsExpression(Expression first, Expression second) {
		super(first, Operator.EQ, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forEqualsExpression(this);
	}
}

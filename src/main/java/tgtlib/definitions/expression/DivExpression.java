/*
 * Division node; accept dispatches to forDivExpression, and toString prints the operator as "/".
 */
package tgtlib.definitions.expression;

public class DivExpression extends BinaryExpression {

	public DivExpression(Expression first, Expression second) {
		super(first, Operator.DIV, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forDivExpression(this);
	}
}

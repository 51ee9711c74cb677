/*
 * Node for "<"; accept dispatches to forLessThanExpression of the visitor.
 */
package tgtlib.definitions.expression;

public class LessThanExpression extends BinaryExpression {

	public LessThanExpression(Expression first, Expression second) {
		super(first, Operator.LT, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forLessThanExpression(this);
	}
}

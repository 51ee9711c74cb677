/*
 * Conjunction node; its visit dispatches to forAndExpression of the visitor.
 */
package tgtlib.definitions.expression;

public class AndExpression extends BinaryExpression {

	public AndExpression(Expression first, Expression second) {
		super(first, Operator.AND, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forAndExpression(this);
	}
}

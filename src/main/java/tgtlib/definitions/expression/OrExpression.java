/*
 * Disjunction node; the parser maps both "or" and "||" to it.
 */
package tgtlib.definitions.expression;

public class OrExpression extends BinaryExpression {

	public OrExpression(Expression first, Expression second) {
		super(first, Operator.OR, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forOrExpression(this);
	}
}

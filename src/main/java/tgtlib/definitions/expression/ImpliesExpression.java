/*
 * Implication node; the parser binds "implies" loosest of all operators and groups a chain of them
 * to the left.
 */
package tgtlib.definitions.expression;

public class ImpliesExpression extends BinaryExpression {

	public ImpliesExpression(Expression first, Expression second) {
		super(first, Operator.IMPLIES, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forImpliesExpression(this);
	}
}

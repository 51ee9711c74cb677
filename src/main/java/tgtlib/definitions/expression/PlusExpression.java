/*
 * Addition node; the parser puts "+" and "-" on one level and groups them left to right.
 */
package tgtlib.definitions.expression;

public class PlusExpression extends BinaryExpression {

	public PlusExpression(Expression first, Expression second) {
		super(first, Operator.PLUS, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forPlusExpression(this);
	}
}

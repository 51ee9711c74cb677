/*
 * Exclusive-or node; the parser maps both "xor" and "x||" to it.
 */
package tgtlib.definitions.expression;

public class XOrExpression extends BinaryExpression {

	public XOrExpression(Expression first, Expression second) {
		super(first, Operator.XOR, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forXOrExpression(this);
	}
}

/*
 * Binary subtraction node, distinct from NegExpression; the parser builds it only where "-"
 * follows an operand.
 */
package tgtlib.definitions.expression;

public class MinusExpression extends BinaryExpression {

	public MinusExpression(Expression first, Expression second) {
		super(first, Operator.MINUS, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forMinusExpression(this);
	}
}

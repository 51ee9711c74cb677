/*
 * Arithmetic negation; toString drops the parentheses only around a bare id, giving -x and -5 but
 * -(a + b).
 */
package tgtlib.definitions.expression;

/** Arithmetic negation. */
public class NegExpression extends UnaryExpression {

	public NegExpression(Expression operand) {
		super(Operator.NEG, operand);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forNegExpression(this);
	}

	@Override
	public String toString() {
		Expression op = getOperand();
		return op instanceof IdExpression ? "-" + op : "-(" + op + ")";
	}
}

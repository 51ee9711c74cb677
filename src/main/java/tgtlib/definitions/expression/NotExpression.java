package tgtlib.definitions.expression;

public class NotExpression extends UnaryExpression {

	public NotExpression(Expression operand) {
		super(Operator.NOT, operand);
	}

	/** The negation of e, as it is: no simplification. */
	public static NotExpression createNotExpression(Expression e) {
		return new NotExpression(e);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forNotExpression(this);
	}

	/** "not a" for an id, "not(...)" otherwise. */
	@Override
	public String toString() {
		Expression op = getOperand();
		return op instanceof IdExpression ? "not " + op : "not(" + op + ")";
	}
}

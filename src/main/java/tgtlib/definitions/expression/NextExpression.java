package tgtlib.definitions.expression;

/** The value of the operand in the next state. */
public class NextExpression extends UnaryExpression {

	public NextExpression(Expression operand) {
		super(Operator.NEXT, operand);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forNextExpression(this);
	}

	@Override
	public String toString() {
		return "next(" + getOperand() + ")";
	}
}

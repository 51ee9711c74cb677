package tgtlib.definitions.expression;

import java.util.Objects;

/** An expression with one operand. Immutable; the operand is kept as given. */
public abstract class UnaryExpression implements Expression {

	private final Operator operator;
	private final Expression operand;

	protected UnaryExpression(Operator operator, Expression operand) {
		this.operator = operator;
		this.operand = operand;
	}

	/** Builds the subclass of the operator; not(not x) is not folded. */
	public static UnaryExpression mkUnExpr(Operator op, Expression operand) {
		switch (op) {
		case NOT: return new NotExpression(operand);
		case NEG: return new NegExpression(operand);
		case NEXT: return new NextExpression(operand);
		default: throw new IllegalArgumentException("not a unary operator: " + op);
		}
	}

	public Expression getOperand() {
		return operand;
	}

	public Operator getOperator() {
		return operator;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof UnaryExpression)) return false;
		UnaryExpression u = (UnaryExpression) o;
		return operator == u.operator && Objects.equals(operand, u.operand);
	}

	@Override
	public int hashCode() {
		return operator.ordinal() * 31 + Objects.hashCode(operand);
	}
}

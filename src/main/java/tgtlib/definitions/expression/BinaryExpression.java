/*
 * Holds what every two-operand node shares: the operands, the operator and a hash computed once in
 * the constructor, which equals uses as a quick first test. mkBinExpr maps a binary operator to
 * its concrete subclass. toString wraps nested binary operands in parentheses.
 */
package tgtlib.definitions.expression;

import java.util.Objects;

/** An expression with two operands. Immutable; operands are kept as given. */
public abstract class BinaryExpression implements Expression {

	private final Expression first;
	private final Operator operator;
	private final Expression second;
	private final int hash;

	protected BinaryExpression(Expression first, Operator operator, Expression second) {
		this.first = first;
		this.operator = operator;
		this.second = second;
		// The hash is computed once because all three fields are final; a null operand counts as
		// 0. Example: OR has ordinal 1, so two null operands give (0*31+1)*31+0 = 31.
		hash = (Objects.hashCode(first) * 31 + operator.ordinal()) * 31 + Objects.hashCode(second);
	}

	/** Builds the subclass of the operator, without copying or simplifying the operands. */
	public static BinaryExpression mkBinExpr(Expression first, Operator op, Expression second) {
		switch (op) {
		case AND: return new AndExpression(first, second);
		case OR: return new OrExpression(first, second);
		case XOR: return new XOrExpression(first, second);
		case IMPLIES: return new ImpliesExpression(first, second);
		case EQ: return new EqualsExpression(first, second);
		case NEQ: return new NotEqualsExpression(first, second);
		case LT: return new LessThanExpression(first, second);
		case LE: return new LessEqualExpression(first, second);
		case GT: return new GreaterThanExpression(first, second);
		case GE: return new GreaterEqualExpression(first, second);
		case PLUS: return new PlusExpression(first, second);
		case MINUS: return new MinusExpression(first, second);
		case MULT: return new MultExpression(first, second);
		case DIV: return new DivExpression(first, second);
		case MOD: return new ModuloExpression(first, second);
		// Reached for NOT, NEG and NEXT, which take one operand; UnaryExpression.mkUnExpr builds
		// those.
		default: throw new IllegalArgumentException("not a binary operator: " + op);
		}
	}

	public Expression getFirstOperand() {
		return first;
	}

	public Expression getSecondOperand() {
		return second;
	}

	public Operator getOperator() {
		return operator;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof BinaryExpression)) return false;
		BinaryExpression b = (BinaryExpression) o;
		// Comparing the cached hashes first rejects most unequal trees without walking the
		// operands. Because the operator is compared, an AndExpression never equals an
		// OrExpression with the same operands.
		return hash == b.hash && operator == b.operator && Objects.equals(first, b.first) && Objects.equals(second, b.second);
	}

	@Override
	public int hashCode() {
		return hash;
	}

	// a binary operand is always put in parentheses, so the string parses back whatever the precedence
	private static String operandToString(Expression e) {
		return e instanceof BinaryExpression ? "(" + e + ")" : e.toString();
	}

	@Override
	public String toString() {
		return operandToString(first) + " " + operator.getSymbol() + " " + operandToString(second);
	}
}

/*
 * Names a variable or constant. Equality and hash depend only on the name. As a literal it has
 * positive polarity, and negate wraps it in a NotIDExpression.
 */
package tgtlib.definitions.expression;

import tgtlib.definitions.expression.type.Type;

/** An identifier. Equal by name; prints as its name. */
public class IdExpression implements IdUNotIdExpression {

	private final String name;
	/**
	 * This is the only mutable field and it is not part of equals or hashCode, so
	 * IdExpressionCreator can fill it in later without moving the id in a hash set.
	 */
	private Type type;

	public IdExpression(String name) {
		this(name, null);
	}

	public IdExpression(String name, Type type) {
		this.name = name;
		this.type = type;
	}

	public String getIdString() {
		return name;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public IdExpression getId() {
		return this;
	}

	@Override
	public boolean isNegated() {
		return false;
	}

	@Override
	public IdUNotIdExpression negate() {
		return new NotIDExpression(this);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forIdExpression(this);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof IdExpression && name.equals(((IdExpression) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}

package tgtlib.definitions.expression;

/** A literal: an id or the negation of an id. */
public interface IdUNotIdExpression extends Expression {

	IdExpression getId();

	boolean isNegated();

	/** The literal of the same id with the other polarity. */
	IdUNotIdExpression negate();
}

package tgtlib.definitions.expression.type;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;

/** A variable of a specification. */
public interface Variable {

	boolean isControlled();

	/** The initial value, or null. */
	Expression getValue();

	Type getType();

	String getName();

	IdExpression getIdExpression();
}

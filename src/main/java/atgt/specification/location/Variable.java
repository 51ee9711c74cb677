/*
 * Wraps a monitored input variable as a typed expression that holds its id, type and initial
 * value, passed straight to the superclass.
 */
package atgt.specification.location;

import tgtlib.definitions.TypedInitExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.type.Type;

/**
 * A monitored (input) variable of a specification.
 */
public class Variable extends TypedInitExpression {

	public Variable(IdExpression id, Type type, Expression init) {
		super(id, type, init);
	}
}

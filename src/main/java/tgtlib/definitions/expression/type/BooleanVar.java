/*
 * Wraps an id as a boolean variable that is never controlled and has no initial value; its type is
 * always the shared boolean type, and its name, equality, hash and text all come from the wrapped
 * id.
 */
package tgtlib.definitions.expression.type;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;

/** A boolean variable over an id. Equal by the name of the id; prints as that name. */
public class BooleanVar implements Variable {

	private final IdExpression id;

	public BooleanVar(IdExpression id) {
		this.id = id;
	}

	@Override
	public boolean isControlled() {
		return false;
	}

	@Override
	public Expression getValue() {
		return null;
	}

	@Override
	public Type getType() {
		return BoolType.BOOLTYPE;
	}

	@Override
	public String getName() {
		return id.getIdString();
	}

	@Override
	public IdExpression getIdExpression() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		// Only another BooleanVar can be equal, so a BooleanVar never equals the bare IdExpression
		// it wraps.
		return o instanceof BooleanVar && id.equals(((BooleanVar) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return getName();
	}
}

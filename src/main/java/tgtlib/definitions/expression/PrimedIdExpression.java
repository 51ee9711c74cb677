/*
 * Wraps an id to mean its next-state value. It equals any primed expression of an equal id, and
 * its hash is the id's hash plus one, so x and x' never share a hash.
 */
package tgtlib.definitions.expression;

/** The next-state value of an id, written x'. */
public class PrimedIdExpression implements Expression {

	private final IdExpression id;

	public PrimedIdExpression(IdExpression id) {
		this.id = id;
	}

	public IdExpression getID() {
		return id;
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forPrimedIdExpression(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PrimedIdExpression && id.equals(((PrimedIdExpression) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode() + 1;
	}

	@Override
	public String toString() {
		return id + "'";
	}
}

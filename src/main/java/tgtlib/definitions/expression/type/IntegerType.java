/*
 * Provides the one shared integer type through INTEGER_TYPE, since the constructor is private; it
 * is named and printed as "integer".
 */
package tgtlib.definitions.expression.type;

/** The unbounded integers, a singleton. */
public class IntegerType implements Type {

	public static final IntegerType INTEGER_TYPE = new IntegerType();

	private IntegerType() {
	}

	@Override
	public String getName() {
		return "integer";
	}

	@Override
	public <R> R accept(TypeVisitorI<R> v) {
		return v.forIntegerType(this);
	}

	@Override
	public String toString() {
		return getName();
	}
}

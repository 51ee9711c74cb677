/*
 * Holds a named range of integers with both ends included; visitors reach it through forBoundType,
 * and it prints as its name.
 */
package tgtlib.definitions.expression.type;

/** The integers from min to max, both included. */
public class BoundType implements Type {

	private final String name;
	private final int min;
	private final int max;

	/**
	 * RandomElementinTypeChooser draws from max - min + 1 values, so it relies on min <= max.
	 */
	public BoundType(String name, int min, int max) {
		this.name = name;
		this.min = min;
		this.max = max;
	}

	@Override
	public String getName() {
		return name;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	@Override
	public <R> R accept(TypeVisitorI<R> v) {
		return v.forBoundType(this);
	}

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Picks a random value of a visited type and returns it as text, through one shared instance that
 * keeps its own Random.
 */
package tgtlib.definitions.expression.type;

import java.util.List;
import java.util.Random;

/** Gives the text of a random value of the visited type. */
public class RandomElementinTypeChooser implements TypeVisitorI<String> {

	public static final RandomElementinTypeChooser INSTANCE = new RandomElementinTypeChooser();

	private final Random random = new Random();

	private RandomElementinTypeChooser() {
	}

	@Override
	public String forBoundType(BoundType t) {
		// nextInt(max - min + 1) gives 0 to max - min; for min 2 and max 5 that is 0 to 3, so the
		// result is 2 to 5.
		return Integer.toString(t.getMin() + random.nextInt(t.getMax() - t.getMin() + 1));
	}

	@Override
	public String forBoolType(BoolType t) {
		return Boolean.toString(random.nextBoolean());
	}

	@Override
	public String forEnumType(EnumType t) {
		List<EnumConst> els = t.allElements();
		// An enum with no elements makes nextInt(0) throw IllegalArgumentException.
		return els.get(random.nextInt(els.size())).getIdString();
	}

	@Override
	public String forIntegerType(IntegerType t) {
		// Any int, negatives included.
		return Integer.toString(random.nextInt());
	}
}

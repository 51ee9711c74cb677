/*
 * An integer id whose name is its decimal text, so 7 equals an IdExpression named "7".
 */
package tgtlib.definitions.expression;

/** An integer constant. */
public class NumericLiteral extends IdExpression {

	private final int value;

	public NumericLiteral(int value) {
		super(Integer.toString(value));
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}

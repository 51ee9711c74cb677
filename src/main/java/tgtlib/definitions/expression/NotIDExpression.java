/*
 * A negated id that can be used as a literal. getOperand narrows the inherited operand to
 * IdExpression, and negate returns that same id, so id.negate().negate() gives back the original
 * instance.
 */
package tgtlib.definitions.expression;

/** The negation of an id, as a literal. */
public class NotIDExpression extends NotExpression implements IdUNotIdExpression {

	public NotIDExpression(IdExpression id) {
		super(id);
	}

	@Override
	public IdExpression getOperand() {
		return (IdExpression) super.getOperand();
	}

	@Override
	public IdExpression getId() {
		return getOperand();
	}

	@Override
	public boolean isNegated() {
		return true;
	}

	@Override
	public IdUNotIdExpression negate() {
		return getOperand();
	}
}

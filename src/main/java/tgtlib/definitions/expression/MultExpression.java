/*
 * Multiplication node; "*" shares the tightest binary level with "/" and "mod" in the parser.
 */
package tgtlib.definitions.expression;

public class MultExpression extends BinaryExpression {

	public MultExpression(Expression first, Expression second) {
		super(first, Operator.MULT, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forMultExpression(this);
	}
}

/*
 * Node for "<="; the tokenizer reads "<=" as one two-character symbol before it tries "<".
 */
package tgtlib.definitions.expression;

public class LessEqualExpression extends BinaryExpression {

	public LessEqualExpression(Expression first, Expression second) {
		super(first, Operator.LE, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forLessEqualExpression(this);
	}
}

/*
 * Inequality node for "!="; the tokenizer reads "!=" as one symbol, not as "!" followed by "=".
 */
package tgtlib.definitions.expression;

public class NotEqualsExpression extends BinaryExpression {

	public NotEqualsExpression(Expression first, Expression second) {
		super(first, Operator.NEQ, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forNotEqualsExpression(this);
	}
}

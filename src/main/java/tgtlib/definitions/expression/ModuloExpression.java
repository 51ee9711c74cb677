/*
 * Remainder node; toString prints the operator as the word "mod", which the parser reads back.
 */
package tgtlib.definitions.expression;

public class ModuloExpression extends BinaryExpression {

	public ModuloExpression(Expression first, Expression second) {
		super(first, Operator.MOD, second);
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forModuloExpression(this);
	}
}

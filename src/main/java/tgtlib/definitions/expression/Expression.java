package tgtlib.definitions.expression;

/**
 * An expression. equals and hashCode are structural; toString gives the syntax that the
 * ExpressionParser reads back.
 */
public interface Expression {

	<R> R accept(ExpressionVisitor<R> v);
}

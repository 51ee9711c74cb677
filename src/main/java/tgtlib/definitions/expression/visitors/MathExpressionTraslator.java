/*
 * Maps the arithmetic and comparison node kinds to their operator symbols and passes each node,
 * with its symbol, to one of two abstract methods. A subclass implements those methods to render
 * text for its target language. Eight binary kinds and unary minus are handled here. Every other
 * visit method, including modulo, equality and the logical operators, is left to the subclass.
 */
package tgtlib.definitions.expression.visitors;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.DivExpression;
import tgtlib.definitions.expression.ExpressionVisitor;
import tgtlib.definitions.expression.GreaterEqualExpression;
import tgtlib.definitions.expression.GreaterThanExpression;
import tgtlib.definitions.expression.LessEqualExpression;
import tgtlib.definitions.expression.LessThanExpression;
import tgtlib.definitions.expression.MinusExpression;
import tgtlib.definitions.expression.MultExpression;
import tgtlib.definitions.expression.NegExpression;
import tgtlib.definitions.expression.PlusExpression;
import tgtlib.definitions.expression.UnaryExpression;

/**
 * Translates the arithmetic and comparison operators to text through the two methods a target
 * language defines; the symbols are the usual + - * / &lt; &lt;= &gt; &gt;=.
 */
public abstract class MathExpressionTraslator implements ExpressionVisitor<StringBuffer> {

	/**
	 * Receives the whole node, so the subclass visits the operands itself and places op between
	 * them.
	 */
	protected abstract StringBuffer forBinaryExpression(BinaryExpression e, String op);

	/**
	 * The prefix flag says whether the symbol goes before the operand; negation always passes
	 * true, giving text such as -x.
	 */
	protected abstract StringBuffer forUnaryExpression(UnaryExpression e, String op, boolean prefix);

	@Override
	public StringBuffer forPlusExpression(PlusExpression e) {
		return forBinaryExpression(e, "+");
	}

	@Override
	public StringBuffer forMinusExpression(MinusExpression e) {
		return forBinaryExpression(e, "-");
	}

	@Override
	public StringBuffer forMultExpression(MultExpression e) {
		return forBinaryExpression(e, "*");
	}

	@Override
	public StringBuffer forDivExpression(DivExpression e) {
		return forBinaryExpression(e, "/");
	}

	@Override
	public StringBuffer forLessThanExpression(LessThanExpression e) {
		// The symbols are passed exactly as written here, and any change for the target language
		// is left to the subclass.
		return forBinaryExpression(e, "<");
	}

	@Override
	public StringBuffer forLessEqualExpression(LessEqualExpression e) {
		return forBinaryExpression(e, "<=");
	}

	@Override
	public StringBuffer forGreaterThanExpression(GreaterThanExpression e) {
		return forBinaryExpression(e, ">");
	}

	@Override
	public StringBuffer forGreaterEqualExpression(GreaterEqualExpression e) {
		return forBinaryExpression(e, ">=");
	}

	@Override
	public StringBuffer forNegExpression(NegExpression e) {
		return forUnaryExpression(e, "-", true);
	}
}

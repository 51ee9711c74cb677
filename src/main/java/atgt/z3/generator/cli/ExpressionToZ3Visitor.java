/*
 * Turns tgtlib expression trees into SMT-LIB prefix text for z3. Each node is visited, and its
 * operator is wrapped in parentheses together with its recursively translated operands. A single
 * shared instance, TO_Z3_VISITOR, is what buildComands in Z3CliModelGen uses to render variable
 * names, axiom bodies and the test-predicate condition. Binary, unary and not-equals nodes all
 * build their text through parentetize, while xor is first rewritten as the negation of an
 * equality. Next-state references, primed identifiers and case expressions throw instead of
 * producing text.
 */
package atgt.z3.generator.cli;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.CaseExpression;
import tgtlib.definitions.expression.EqualsExpression;
import tgtlib.definitions.expression.FunctionTerm;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.ImpliesExpression;
import tgtlib.definitions.expression.ModuloExpression;
import tgtlib.definitions.expression.NextExpression;
import tgtlib.definitions.expression.NotEqualsExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.PrimedIdExpression;
import tgtlib.definitions.expression.UnaryExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.expression.type.EnumConst;
import tgtlib.definitions.expression.visitors.MathExpressionTraslator;
import tgtlib.definitions.expression.visitors.TranslationError;

public final class ExpressionToZ3Visitor extends MathExpressionTraslator {

	/**
	 * Shared instance; the private constructor leaves this field as the only way to obtain the
	 * visitor.
	 */
	public static ExpressionToZ3Visitor TO_Z3_VISITOR = new ExpressionToZ3Visitor();

	private ExpressionToZ3Visitor() {
	}

	@Override
	public StringBuffer forIdExpression(final IdExpression e) {

		// Identifier text comes from EnumConst.toStrCheckBool, which is handed the SMT-LIB
		// spellings false and true for the two boolean constants.
		return new StringBuffer(EnumConst.toStrCheckBool(e, "false", "true"));
	}

	@Override
	public StringBuffer forAndExpression(final AndExpression e) {
		return this.forBinaryExpression(e, "and");
	}

	@Override
	public StringBuffer forOrExpression(final OrExpression e) {
		return this.forBinaryExpression(e, "or");
	}

	@Override
	public StringBuffer forXOrExpression(final XOrExpression e) {

		// Xor gets no operator of its own: a xor b is rebuilt as not (a = b) and comes out as (not
		// (= a b ) ), which is equivalent for booleans.
		return this.forNotExpression(NotExpression
				.createNotExpression(EqualsExpression.mkBinExpr(
						e.getFirstOperand(), Operator.EQ, e.getSecondOperand())));
	}

	@Override
	public StringBuffer forNotExpression(final NotExpression e) {
		return this.forUnaryExpression(e, "not", true);
	}

	@Override
	public StringBuffer forEqualsExpression(final EqualsExpression e) {
		return this.forBinaryExpression(e, "=");
	}

	@Override
	public StringBuffer forNotEqualsExpression(final NotEqualsExpression e) {
		// Built directly rather than through a NotExpression: a != b becomes (not (= a b ) ), each
		// operand translated recursively.
		return this.parentetize("not", this.parentetize("=", e.getFirstOperand().accept(this),
				e.getSecondOperand().accept(this)));
	}

	@Override
	public StringBuffer forImpliesExpression(final ImpliesExpression impliesExpression) {
		return this.forBinaryExpression(impliesExpression, "=>");
	}

	@Override
	public StringBuffer forNextExpression(final NextExpression nextExpression) {
		// A reference to the next state has no rendering in these single-state z3 commands, so
		// translation aborts with TranslationError.
		throw new TranslationError(
				"Non esiste la traduzione a next in Z3.");

	}

	@Override
	public StringBuffer forModuloExpression(final ModuloExpression e) {
		return this.forBinaryExpression(e, "mod");
	}

	@Override
	protected StringBuffer forBinaryExpression(final BinaryExpression e,
			final String op) {
		// Operands are translated left to right, so a and b gives (and a b ) with the trailing
		// space that parentetize leaves.
		return this.parentetize(op, e.getFirstOperand().accept(this),
				e.getSecondOperand().accept(this));
	}

	/**
	 * Puts every argument inside one pair of parentheses, each followed by a space, so ("=", "x",
	 * "0") yields "(= x 0 )"; SMT-LIB ignores the extra whitespace, and no arguments yield "()".
	 */
	private StringBuffer parentetize(final CharSequence... args) {
		StringBuffer result = new StringBuffer("(");
		for (CharSequence s : args) {
			result.append(s).append(" ");
		}
		result.append(")");
		return result;
	}

	@Override
	protected StringBuffer forUnaryExpression(final UnaryExpression e, final String op,
			final boolean prefix) {
		// The prefix flag is ignored because SMT-LIB always puts the operator first, e.g. not a
		// becomes (not a ).
		return this.parentetize(op, e.getOperand().accept(this));
	}

	@Override
	public StringBuffer forPrimedIdExpression(final PrimedIdExpression primedIdExpression) {
		throw new TranslationError(
				"Non esiste la traduzione a next in Z3.");
	}

	@Override
	public StringBuffer forFunctionTerm(final FunctionTerm ft) {
		return null;
	}

	@Override
	public StringBuffer forCaseExpression(final CaseExpression caseExpression) {
		throw new RuntimeException("forCaseExpression not implemented yet.");
	}

}

/*
 * getCNF applies the shared instance to an expression before any converter sees it. Each boolean
 * operator visits both of its operands first, then folds when either result is the T or F object.
 * Otherwise it returns the node itself if neither operand changed, or a new node of the same kind
 * over the simplified operands. The constant tests compare by reference against the BoolType
 * constants.
 */
package tgtlib.definitions.normalform.cnf;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.CaseExpression;
import tgtlib.definitions.expression.DivExpression;
import tgtlib.definitions.expression.EqualsExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.ExpressionVisitor;
import tgtlib.definitions.expression.FunctionTerm;
import tgtlib.definitions.expression.GreaterEqualExpression;
import tgtlib.definitions.expression.GreaterThanExpression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.ImpliesExpression;
import tgtlib.definitions.expression.LessEqualExpression;
import tgtlib.definitions.expression.LessThanExpression;
import tgtlib.definitions.expression.MinusExpression;
import tgtlib.definitions.expression.ModuloExpression;
import tgtlib.definitions.expression.MultExpression;
import tgtlib.definitions.expression.NegExpression;
import tgtlib.definitions.expression.NextExpression;
import tgtlib.definitions.expression.NotEqualsExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.PlusExpression;
import tgtlib.definitions.expression.PrimedIdExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.expression.type.BoolType;

/**
 * Removes the constants true and false from a boolean expression by simplifying the operators
 * they are operands of (x and true = x, x xor true = not x, ...). A constant expression becomes
 * TRUE_CONST or FALSE_CONST. Subexpressions without constants are returned as they are; nodes that
 * are not boolean operators are not entered.
 */
public class RemoveFTConsts implements ExpressionVisitor<Expression> {

	/**
	 * Holds no state, so one instance can be shared.
	 */
	public static final RemoveFTConsts instance = new RemoveFTConsts();

	private static final Expression T = BoolType.TRUE_CONST, F = BoolType.FALSE_CONST;

	private RemoveFTConsts() {
	}

	/**
	 * Folds a constant at once; any other operand gets a not node from
	 * NotExpression.createNotExpression.
	 */
	private static Expression not(Expression e) {
		if (e == T) return F;
		if (e == F) return T;
		return NotExpression.createNotExpression(e);
	}

	@Override
	public Expression forAndExpression(AndExpression e) {
		Expression l = e.getFirstOperand().accept(this), r = e.getSecondOperand().accept(this);
		// Both operands are simplified before these checks, so a and false still walks a. False is
		// tested first, so true and false gives F.
		if (l == F || r == F) return F;
		if (l == T) return r;
		if (r == T) return l;
		// Returning e itself when nothing changed keeps unchanged subtrees as the same objects,
		// which the Tseitin visitor's identity cache relies on to share nodes.
		return l == e.getFirstOperand() && r == e.getSecondOperand() ? e : new AndExpression(l, r);
	}

	@Override
	public Expression forOrExpression(OrExpression e) {
		Expression l = e.getFirstOperand().accept(this), r = e.getSecondOperand().accept(this);
		// True is tested first, so false or true gives T.
		if (l == T || r == T) return T;
		if (l == F) return r;
		if (r == F) return l;
		return l == e.getFirstOperand() && r == e.getSecondOperand() ? e : new OrExpression(l, r);
	}

	@Override
	public Expression forXOrExpression(XOrExpression e) {
		Expression l = e.getFirstOperand().accept(this), r = e.getSecondOperand().accept(this);
		// false xor x is x, and true xor x is not x; true xor true gives not(T), which is F.
		if (l == F) return r;
		if (r == F) return l;
		if (l == T) return not(r);
		if (r == T) return not(l);
		return l == e.getFirstOperand() && r == e.getSecondOperand() ? e : new XOrExpression(l, r);
	}

	@Override
	public Expression forImpliesExpression(ImpliesExpression e) {
		Expression l = e.getFirstOperand().accept(this), r = e.getSecondOperand().accept(this);
		// false implies anything, and anything implies true, give T; true implies r gives r; l
		// implies false gives not l. Example: a implies false becomes not a.
		if (l == F || r == T) return T;
		if (l == T) return r;
		if (r == F) return not(l);
		return l == e.getFirstOperand() && r == e.getSecondOperand() ? e : new ImpliesExpression(l, r);
	}

	/** Boolean equality: x = true is x, x = false is not x. */
	@Override
	public Expression forEqualsExpression(EqualsExpression e) {
		Expression l = e.getFirstOperand().accept(this), r = e.getSecondOperand().accept(this);
		// Because of this order, true = false returns r, which is F, and false = false reaches
		// not(r) and gives T.
		if (l == T) return r;
		if (r == T) return l;
		if (l == F) return not(r);
		if (r == F) return not(l);
		return l == e.getFirstOperand() && r == e.getSecondOperand() ? e : new EqualsExpression(l, r);
	}

	@Override
	public Expression forNotEqualsExpression(NotEqualsExpression e) {
		Expression l = e.getFirstOperand().accept(this), r = e.getSecondOperand().accept(this);
		// The same folds as xor: x != false is x, and x != true is not x.
		if (l == F) return r;
		if (r == F) return l;
		if (l == T) return not(r);
		if (r == T) return not(l);
		return l == e.getFirstOperand() && r == e.getSecondOperand() ? e : new NotEqualsExpression(l, r);
	}

	@Override
	public Expression forNotExpression(NotExpression e) {
		Expression o = e.getOperand().accept(this);
		// A not of an unchanged constant still goes through not, so not true gives F. Otherwise
		// the node is kept when its operand is the same object.
		return o == e.getOperand() && o != T && o != F ? e : not(o);
	}

	@Override
	public Expression forIdExpression(IdExpression e) {
		// TRUE_CONST and FALSE_CONST are ids, so they come back as themselves and the reference
		// tests in the callers see them.
		return e;
	}

	@Override
	public Expression forLessThanExpression(LessThanExpression e) {
		// Non-boolean nodes come back unchanged, and any constant inside them stays in place. The
		// Naive and TseitinNoIscas visitors then reject these nodes with CNFException.
		return e;
	}

	@Override
	public Expression forLessEqualExpression(LessEqualExpression e) {
		return e;
	}

	@Override
	public Expression forGreaterThanExpression(GreaterThanExpression e) {
		return e;
	}

	@Override
	public Expression forGreaterEqualExpression(GreaterEqualExpression e) {
		return e;
	}

	@Override
	public Expression forPlusExpression(PlusExpression e) {
		return e;
	}

	@Override
	public Expression forMinusExpression(MinusExpression e) {
		return e;
	}

	@Override
	public Expression forMultExpression(MultExpression e) {
		return e;
	}

	@Override
	public Expression forDivExpression(DivExpression e) {
		return e;
	}

	@Override
	public Expression forModuloExpression(ModuloExpression e) {
		return e;
	}

	@Override
	public Expression forNegExpression(NegExpression e) {
		return e;
	}

	@Override
	public Expression forNextExpression(NextExpression e) {
		return e;
	}

	@Override
	public Expression forPrimedIdExpression(PrimedIdExpression e) {
		return e;
	}

	@Override
	public Expression forFunctionTerm(FunctionTerm e) {
		return e;
	}

	@Override
	public Expression forCaseExpression(CaseExpression e) {
		return e;
	}
}

/*
 * Classifies a boolean expression tree as a literal, a pure conjunction of literals, a pure
 * disjunction of literals, or none of these, by visiting it bottom-up: each visit method returns a
 * GTermType, and the And and Or visits combine the results of their two operands. The entry point
 * isaGTerm runs one shared instance and accepts only an AND_TERM or OR_TERM root, so a lone
 * literal is rejected. Relational and arithmetic nodes yield null, which matches none of the
 * accepted types. The remaining node kinds throw a RuntimeException that propagates out of
 * isaGTerm.
 */
package atgt.specification.bool;

import org.apache.log4j.Logger;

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

public class IsaGTerm implements ExpressionVisitor<GTermType> {
	
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(IsaGTerm.class);
	
	/**
	 * Holds no state, so this single instance is reused for every call, and the private
	 * constructor keeps other instances from being made.
	 */
	private static final IsaGTerm isGenterm = new IsaGTerm();
	
	private IsaGTerm() { };
	
	
	/**
	 * Example: "not a and b" visits to AND_TERM and returns true, while a bare "a" visits to
	 * LITERAL and returns false; a null result from a comparison or arithmetic root also returns
	 * false.
	 */
	public static boolean isaGTerm(Expression e) {
		GTermType tt = e.accept(isGenterm);
		if (tt == GTermType.AND_TERM || tt == GTermType.OR_TERM)
			return true;
		else
			return false;
	}
	
	// needs ultimately to be a AND term
	// can be a LITERAL or already an AND_TERM
	@Override
	public GTermType forAndExpression(AndExpression andExpression) {

		// Both operands are classified first and a nested conjunction stays valid, so (a and b)
		// and not c gives AND_TERM, but a nested disjunction as in a and (b or c) gives
		// NOT_A_TERM.
		GTermType t1 = andExpression.getFirstOperand().accept(this);
		GTermType t2 = andExpression.getSecondOperand().accept(this);
		if ((t1 == GTermType.AND_TERM | t1 == GTermType.LITERAL) && (t2 == GTermType.AND_TERM | t2 == GTermType.LITERAL)) 
			return GTermType.AND_TERM;
		else
			return GTermType.NOT_A_TERM;
	}

	@Override
	// only idExpressions
	public GTermType forNotExpression(NotExpression notExpression) {
		// The operand is not visited: only a negated identifier counts, so not not a and not (a
		// and b) are both NOT_A_TERM.
		Expression opnd = notExpression.getOperand();
		if (opnd instanceof IdExpression)
			return GTermType.LITERAL;
		else
			return GTermType.NOT_A_TERM;
	}

	@Override
	public GTermType forOrExpression(OrExpression orExpression) {
		GTermType t1 = orExpression.getFirstOperand().accept(this);
		GTermType t2 = orExpression.getSecondOperand().accept(this);
		// Mirrors the And rule: a or (b and c) gives NOT_A_TERM because its right side is
		// AND_TERM, which is neither OR_TERM nor LITERAL.
		if ((t1 == GTermType.OR_TERM | t1 == GTermType.LITERAL) && (t2 == GTermType.OR_TERM | t2 == GTermType.LITERAL))
			return  GTermType.OR_TERM;
		else
			return GTermType.NOT_A_TERM;
	}

	@Override
	public GTermType forIdExpression(IdExpression idExpression) {
		return GTermType.LITERAL;
	}

	@Override
	public GTermType forDivExpression(DivExpression divExpression) {
		// Null is not NOT_A_TERM, but it fails every equality check here, so a parent And or Or
		// still turns it into NOT_A_TERM and isaGTerm returns false.
		return null;
	}

	@Override
	public GTermType forEqualsExpression(EqualsExpression equalsExpression) {
		return null;
	}

	@Override
	public GTermType forGreaterEqualExpression(
			GreaterEqualExpression greaterEqualExpression) {
		return null;
	}

	@Override
	public GTermType forGreaterThanExpression(
			GreaterThanExpression greaterThanExpression) {
		return null;
	}

	@Override
	public GTermType forImpliesExpression(ImpliesExpression impliesExpression) {
		return null;
	}

	@Override
	public GTermType forLessEqualExpression(LessEqualExpression lessEqualExpression) {
		return null;
	}

	@Override
	public GTermType forLessThanExpression(LessThanExpression lessThanExpression) {
		return null;
	}

	@Override
	public GTermType forMinusExpression(MinusExpression minusExpression) {
		return null;
	}

	@Override
	public GTermType forMultExpression(MultExpression multExpression) {
		return null;
	}

	@Override
	public GTermType forNegExpression(NegExpression negExpression) {
		// Throwing here aborts the whole classification, even when this node sits deep inside an
		// And or Or.
		throw new RuntimeException("not implemented yet");
	}

	@Override
	public GTermType forNextExpression(NextExpression nextExpression) {
		throw new RuntimeException("not implemented yet");
	}

	@Override
	public GTermType forNotEqualsExpression(NotEqualsExpression notEqualsExpression){
		throw new RuntimeException("not implemented yet");
	}

	@Override
	public GTermType forPlusExpression(PlusExpression plusExpression){
		throw new RuntimeException("not implemented yet");
	}

	@Override
	public GTermType forPrimedIdExpression(PrimedIdExpression primedIdExpression){
		throw new RuntimeException("not implemented yet");
	}

	@Override
	public GTermType forXOrExpression(XOrExpression xOrExpression){
		throw new RuntimeException("not implemented yet");
	}
	
	@Override
	public GTermType forModuloExpression(ModuloExpression moduloExpression){
		throw new RuntimeException("not implemented yet");
	}
	
	@Override
	public GTermType forFunctionTerm(FunctionTerm ft){
		throw new RuntimeException("not implemented yet");
	}
	
	@Override
	public GTermType forCaseExpression(CaseExpression caseExpression) {
		throw new RuntimeException("not implemented yet");
	}
	

	

}

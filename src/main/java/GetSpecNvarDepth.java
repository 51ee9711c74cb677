/*
 * Walks a tgtlib expression tree to measure a specification: the set of distinct identifiers it
 * reaches and the number of And, Or, Xor and Not nodes. visit resets both and starts the
 * traversal; getNumOfIds and getDepth then read the result of the latest visit on the shared
 * singleton. Only those four operators recurse into their operands, so identifiers under any other
 * node kind (comparisons, arithmetic, implies, next, case, function terms) are not counted.
 */
import java.util.HashSet;
import java.util.Set;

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

public class GetSpecNvarDepth implements ExpressionVisitor<Expression> {

	/**
	 * Identifiers seen, deduplicated by IdExpression's equals and hashCode; null until the first
	 * visit, so calling getNumOfIds before visit throws a NullPointerException.
	 */
	private Set<IdExpression> ids;
	/**
	 * Going by the code, this is a running count of operator nodes that is never decremented: (a
	 * and b) or not c gives 3.
	 */
	private int operatorsDepth;
	/**
	 * The constructor is private, so every caller shares this instance and each visit overwrites
	 * the previous result.
	 */
	public static GetSpecNvarDepth instance = new GetSpecNvarDepth();
	
	private GetSpecNvarDepth() {
	}
	
	/**
	 * Results are read through the getters; the null returned by every for-method is ignored.
	 */
	public void visit(Expression e) {
		this.ids = new HashSet<IdExpression>();
		operatorsDepth = 0;
		e.accept(this);
	}
	
	public int getNumOfIds() {
		return ids.size();
	}
	
	public int getDepth() {
		return operatorsDepth;
	}

	@Override
	public Expression forAndExpression(AndExpression andExpression) {
		// Counts this node before visiting both operands; Or, Xor and Not do the same.
		operatorsDepth++;
		andExpression.getFirstOperand().accept(this);
		andExpression.getSecondOperand().accept(this);
		return null;
	}

	@Override
	public Expression forOrExpression(OrExpression orExpression) {
		operatorsDepth++;
		orExpression.getFirstOperand().accept(this);
		orExpression.getSecondOperand().accept(this);
		return null;
	}

	@Override
	public Expression forXOrExpression(XOrExpression xOrExpression) {
		operatorsDepth++;
		xOrExpression.getFirstOperand().accept(this);
		xOrExpression.getSecondOperand().accept(this);
		return null;
	}

	@Override
	public Expression forNotExpression(NotExpression notExpression) {
		operatorsDepth++;
		notExpression.getOperand().accept(this);
		return null;
	}

	/**
	 * Acts as a leaf: it returns without visiting operands, so (x >= 3) and y yields one
	 * identifier and a count of 1.
	 */
	@Override
	public Expression forGreaterEqualExpression(
			GreaterEqualExpression greaterEqualExpression) {
		return null;
	}

	@Override
	public Expression forEqualsExpression(EqualsExpression equalsExpression) {
		return null;
	}

	@Override
	public Expression forIdExpression(IdExpression idExpression) {
		ids.add(idExpression);
		return null;
	}

	@Override
	public Expression forDivExpression(DivExpression divExpression) {
		return null;
	}

	@Override
	public Expression forPlusExpression(PlusExpression plusExpression) {
		return null;
	}

	@Override
	public Expression forMinusExpression(MinusExpression minusExpression) {
		return null;
	}

	@Override
	public Expression forGreaterThanExpression(
			GreaterThanExpression greaterThanExpression) {
		return null;
	}

	@Override
	public Expression forLessEqualExpression(
			LessEqualExpression lessEqualExpression) {
		return null;
	}

	@Override
	public Expression forLessThanExpression(LessThanExpression lessThanExpression) {
		return null;
	}

	@Override
	public Expression forImpliesExpression(
			ImpliesExpression impliesExpression) {
		return null;
	}

	@Override
	public Expression forMultExpression(MultExpression multExpression) {
		return null;
	}

	@Override
	public Expression forNegExpression(NegExpression negExpression) {
		return null;
	}

	@Override
	public Expression forNextExpression(NextExpression nextExpression) {
		return null;
	}

	@Override
	public Expression forNotEqualsExpression(
			NotEqualsExpression notEqualsExpression) {
		return null;
	}

	@Override
	public Expression forPrimedIdExpression(
			PrimedIdExpression primedIdExpression) {
		// A primed identifier is recorded as the IdExpression returned by getID, not as itself.
		ids.add(primedIdExpression.getID());
		return null;
	}

	@Override
	public Expression forModuloExpression(ModuloExpression moduloExpression) {
		return null;
	}

	@Override
	public Expression forFunctionTerm(FunctionTerm ft) {
		return null;
	}

	@Override
	public Expression forCaseExpression(CaseExpression caseExpression) {
		return null;
	}
}

/*
 * Builds melbelio terms from a boolean expression tree by visiting it recursively. Each visit
 * method first converts its operands through accept(this), then makes one term in the shared
 * context, so terms are built from the leaves upward. Identifiers resolve to pointers already held
 * in the map, and the two boolean constants become the true and false terms. Implication is
 * rewritten as a disjunction and exclusive or as a disequality. Arithmetic, comparison, next,
 * primed, function and case nodes throw instead of translating.
 */
package atgt.melbelio.generator;

import com.sun.jna.Pointer;

import java.util.Map;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.CaseExpression;
import tgtlib.definitions.expression.DivExpression;
import tgtlib.definitions.expression.EqualsExpression;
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

import melbelio.MelbelioLibrary;

/**
 * transform Expression abstract data type into melbelio pointers
 *
 */
 public class ExprToMelbelioPtr implements ExpressionVisitor<Pointer>{
	
	/**
	 * These three fields are shared with the caller. Every id reached during a visit must already
	 * be a key in idMelbelio.
	 */
	MelbelioLibrary melbelio;
	Pointer context;
	Map<IdExpression,Pointer> idMelbelio;

	/**
	 * Stores the given library, context and map as references, so ids put into the map after
	 * construction are still found by later visits.
	 */
	public ExprToMelbelioPtr(MelbelioLibrary thatyices, Pointer thatcontext, Map<IdExpression,Pointer> thatidMelbelio){
		melbelio=thatyices;
		context=thatcontext;
		idMelbelio=thatidMelbelio;
	}

	@Override
	public Pointer forAndExpression(AndExpression andExpression) {
		Pointer[] p = getPointerArray(andExpression);
		// Each binary node yields a two-argument and, so a chain of n conjuncts becomes n-1 nested
		// melbelio terms.
		return melbelio.melbelio_mk_and(context, p, 2);
	}

	@Override
	public Pointer forOrExpression(OrExpression orExpression) {
		Pointer[] p = getPointerArray(orExpression);
		return melbelio.melbelio_mk_or(context, p, 2);
	}

	@Override
	public Pointer forXOrExpression(XOrExpression xOrExpression) {
		Pointer[] p =  getPointerArray(xOrExpression);
		// Exclusive or of two booleans holds exactly when they differ, so it is built as a
		// disequality of the two operand terms.
		return melbelio.melbelio_mk_diseq(context, p[0], p[1]);
	}

	/**
	 * Translates the first operand and then the second, in that order, into a fresh two-element
	 * array with the first operand at index 0; callers may overwrite entries, as
	 * forImpliesExpression does.
	 */
	private Pointer[] getPointerArray(BinaryExpression binExpr) {
		Pointer p1 = binExpr.getFirstOperand().accept(this);
		Pointer p2 = binExpr.getSecondOperand().accept(this);
		Pointer[] p = {p1,p2};
		return p;
	}

	@Override
	public Pointer forNotExpression(NotExpression notExpression) {
		// Negation has a single operand, so it is translated directly instead of through
		// getPointerArray.
		Pointer p = notExpression.getOperand().accept(this);
		return melbelio.melbelio_mk_not(context, p);
	}

	@Override
	public Pointer forEqualsExpression(EqualsExpression equalsExpression) {
		// Same translation order as getPointerArray, but the two pointers are kept separate
		// because mk_eq takes them as two arguments.
		Pointer p1 = equalsExpression.getFirstOperand().accept(this);
		Pointer p2 = equalsExpression.getSecondOperand().accept(this);
		return melbelio.melbelio_mk_eq(context, p1, p2);
	}


	@Override
	public Pointer forNotEqualsExpression(NotEqualsExpression notEqualsExpression) {
		Pointer[] p = getPointerArray(notEqualsExpression);
		return melbelio.melbelio_mk_diseq(context, p[0], p[1]);
	}

	@Override
	public Pointer forIdExpression(IdExpression idExpression) {
		// The boolean constants are matched by identity with the shared BoolType instances and are
		// never looked up in idMelbelio.
		if (idExpression == BoolType.TRUE_CONST)
			return melbelio.melbelio_mk_true(context);
		else if (idExpression == BoolType.FALSE_CONST)
			return melbelio.melbelio_mk_false(context);

		// When assertions are disabled, an id absent from the map is not detected here; get
		// returns null and that null becomes the result.
		assert idMelbelio.containsKey(idExpression) : "Error: "+ idExpression + " is new. ids are "+idMelbelio.keySet();
		Pointer idExpr = idMelbelio.get(idExpression);
		assert idExpr != null : "Error: "+ idExpression + " is new. ids are "+idMelbelio.keySet();
		return idExpr;
	}
	

	/**
	 * These comparison and arithmetic nodes, and the next, primed id, modulo, function and case
	 * nodes below, have no translation. Each one throws RuntimeException, so any expression
	 * containing one fails the whole visit.
	 */
	@Override
	public Pointer forGreaterEqualExpression(GreaterEqualExpression greaterEqualExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forDivExpression(DivExpression divExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forPlusExpression(PlusExpression plusExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forMinusExpression(MinusExpression minusExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forGreaterThanExpression(GreaterThanExpression greaterThanExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forLessEqualExpression(LessEqualExpression lessEqualExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forLessThanExpression(LessThanExpression lessThanExpression) { throw new RuntimeException("not implemented"); }

	// a -> b is encoded as (not a) or b
	@Override
	public Pointer forImpliesExpression(ImpliesExpression impliesExpression) {
		Pointer[] p = getPointerArray(impliesExpression);
		// Only the first operand is negated; for a -> b this gives or(not a, b), which is false
		// only when a is true and b is false.
		p[0] = melbelio.melbelio_mk_not(context, p[0]);
		return melbelio.melbelio_mk_or(context, p, 2);
	}

	@Override
	public Pointer forMultExpression(MultExpression multExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forNegExpression(NegExpression negExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forNextExpression(NextExpression nextExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forPrimedIdExpression(PrimedIdExpression primedIdExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forModuloExpression(ModuloExpression moduloExpression) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forFunctionTerm(FunctionTerm ft) { throw new RuntimeException("not implemented"); }

	@Override
	public Pointer forCaseExpression(CaseExpression caseExpression) { throw new RuntimeException("not implemented"); }

}

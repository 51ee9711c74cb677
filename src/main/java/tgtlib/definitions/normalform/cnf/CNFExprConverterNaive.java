/*
 * getCNF passes the constant-free expression to callConverter, which runs one positive
 * CNFExprEquivalentVisitor over it. The visitor tracks polarity instead of rewriting negations,
 * and switches to a negated visitor at each not and at the operands that need one. Each node
 * returns a whole CNFExpression, built from its operands' CNFs: concat for an and, product for an
 * or, with the two roles swapped under negation. Only ids of the expression appear, because this
 * class never calls newAuxId.
 */
package tgtlib.definitions.normalform.cnf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
import tgtlib.definitions.expression.IdUNotIdExpression;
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
import tgtlib.definitions.normalform.Term;

/**
 * Converts to an equivalent CNF over the same ids, with no new variable, by pushing negations onto
 * the ids and distributing or over and. The size can grow exponentially.
 */
public class CNFExprConverterNaive extends CNFExprConverter {

	private static final Logger logger = Logger.getLogger(CNFExprConverterNaive.class);

	/**
	 * Gives a new converter on each call, since each converter owns its list of auxiliary ids.
	 */
	public static CNFExprConverterFactory instance = new CNFExprConverterFactory() {
		@Override
		public CNFExprConverter getCNFExprConverter() {
			return new CNFExprConverterNaive();
		}
	};

	/** The label the experiment rows give this converter. */
	@Override
	public String toString() {
		return "Naive";
	}

	@Override
	protected CNFExpression callConverter(Expression e) {
		// A fresh positive visitor is made on each call; it holds only its polarity flag, so
		// nothing carries over from one conversion to the next.
		CNFExpression result = e.accept(new CNFExprEquivalentVisitor());
		logger.debug(result.getTerms().size() + " clauses for " + e);
		return result;
	}

	/** The clauses of both. */
	private static CNFExpression concat(CNFExpression l, CNFExpression r) {
		// Concatenation is the and of two CNFs. When one side is true (no clauses), the result is
		// the other side, clause for clause.
		List<Term> result = new ArrayList<Term>(l.getTerms());
		result.addAll(r.getTerms());
		return new CNFExpression(result);
	}

	/**
	 * The or of two CNFs: the union of each clause of l with each clause of r, without repeated
	 * literals; clauses holding x and not x are dropped.
	 */
	private static CNFExpression product(CNFExpression l, CNFExpression r) {
		// If either side is true (no clauses), the loop adds nothing and the result is true. If
		// one side is false (one empty clause), each clause of the other side is copied. Example:
		// (a + b)(c) with (!a) drops (a + b + !a) and keeps (c + !a). Before any clause is
		// dropped, the clause count is the product of the two counts.
		List<Term> result = new ArrayList<Term>();
		for (Term tl : l.getTerms())
			for (Term tr : r.getTerms()) {
				List<IdUNotIdExpression> lits = new ArrayList<IdUNotIdExpression>();
				boolean tautology = false;
				for (Term t : new Term[] { tl, tr })
					for (IdUNotIdExpression lit : t) {
						// This test runs before lit is added, so a literal whose negation is
						// already in lits marks the clause. The remaining literals are still
						// collected, but the clause is discarded.
						if (lits.contains(lit.negate())) tautology = true;
						// contains uses equals, so a literal that occurs in both clauses is kept
						// once.
						if (!lits.contains(lit)) lits.add(lit);
					}
				if (!tautology) result.add(new Term(lits));
			}
		return new CNFExpression(result);
	}

	/**
	 * Gives the CNF of the visited expression, or of its negation when built with negated true. The
	 * no-arg constructor builds the positive one.
	 */
	protected class CNFExprEquivalentVisitor implements ExpressionVisitor<CNFExpression> {

		/**
		 * When true, the visitor yields the CNF of not e. Each nested not flips the flag again, so
		 * not not a gives the CNF of a.
		 */
		private final boolean negated;

		public CNFExprEquivalentVisitor() {
			this(false);
		}

		private CNFExprEquivalentVisitor(boolean negated) {
			this.negated = negated;
		}

		private CNFExpression pos(Expression e) {
			// Reuses this visitor when its polarity already matches and makes a new one only when
			// it differs.
			return e.accept(negated ? new CNFExprEquivalentVisitor(false) : this);
		}

		private CNFExpression neg(Expression e) {
			return e.accept(negated ? this : new CNFExprEquivalentVisitor(true));
		}

		@Override
		public CNFExpression forAndExpression(AndExpression e) {
			// De Morgan: not (l and r) is not l or not r. This visitor already yields the negated
			// operands, so their CNFs are joined by product.
			if (negated) return product(e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
			return concat(e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
		}

		@Override
		public CNFExpression forOrExpression(OrExpression e) {
			// not (l or r) is not l and not r, a plain concatenation of the negated operands.
			if (negated) return concat(e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
			return product(e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
		}

		/** l xor r is (l or r)(not l or not r); its negation (l or not r)(not l or r). */
		@Override
		public CNFExpression forXOrExpression(XOrExpression e) {
			return xor(e.getFirstOperand(), e.getSecondOperand(), negated);
		}

		private CNFExpression xor(Expression l, Expression r, boolean negatedXor) {
			// Each side's CNF is computed twice, once for each polarity, so nested xors and
			// equalities multiply the work at every level.
			if (negatedXor) return concat(product(pos(l), neg(r)), product(neg(l), pos(r)));
			return concat(product(pos(l), pos(r)), product(neg(l), neg(r)));
		}

		@Override
		public CNFExpression forImpliesExpression(ImpliesExpression e) {
			// not (l implies r) is l and not r; positively, l implies r is not l or r.
			if (negated) return concat(pos(e.getFirstOperand()), neg(e.getSecondOperand()));
			return product(neg(e.getFirstOperand()), pos(e.getSecondOperand()));
		}

		/** Boolean equality, the negation of xor. */
		@Override
		public CNFExpression forEqualsExpression(EqualsExpression e) {
			// Passing !negated makes a positive equality build the negated-xor clauses and a
			// negated equality build the xor clauses.
			return xor(e.getFirstOperand(), e.getSecondOperand(), !negated);
		}

		@Override
		public CNFExpression forNotEqualsExpression(NotEqualsExpression e) {
			return xor(e.getFirstOperand(), e.getSecondOperand(), negated);
		}

		@Override
		public CNFExpression forNotExpression(NotExpression e) {
			return e.getOperand().accept(new CNFExprEquivalentVisitor(!negated));
		}

		/** true is no clause, false one empty clause. */
		@Override
		public CNFExpression forIdExpression(IdExpression e) {
			if (e == BoolType.TRUE_CONST || e == BoolType.FALSE_CONST)
				return new CNFExpression((e == BoolType.TRUE_CONST) != negated ? Collections.<Term>emptyList()
						: Collections.singletonList(new Term(Collections.<IdUNotIdExpression>emptyList())));
			// A plain id becomes a unit clause holding either the id or its negation.
			return new CNFExpression(Collections.singletonList(new Term(Collections.singletonList(negated ? e.negate() : e))));
		}

		private CNFExpression notBoolean(Expression e) {
			// Always throws; the return type lets callers write return notBoolean(e).
			throw new CNFException("not a boolean expression: " + e);
		}

		@Override
		public CNFExpression forLessThanExpression(LessThanExpression e) {
			// Comparisons, arithmetic, next, primed ids, function terms and case expressions are
			// all rejected with CNFException.
			return notBoolean(e);
		}

		@Override
		public CNFExpression forLessEqualExpression(LessEqualExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forGreaterThanExpression(GreaterThanExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forGreaterEqualExpression(GreaterEqualExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forPlusExpression(PlusExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forMinusExpression(MinusExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forMultExpression(MultExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forDivExpression(DivExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forModuloExpression(ModuloExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forNegExpression(NegExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forNextExpression(NextExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forPrimedIdExpression(PrimedIdExpression e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forFunctionTerm(FunctionTerm e) {
			return notBoolean(e);
		}

		@Override
		public CNFExpression forCaseExpression(CaseExpression e) {
			return notBoolean(e);
		}
	}
}

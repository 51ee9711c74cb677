/*
 * callConverter builds one CNFExprConverterVisitor for the expression and keeps it in converter;
 * that visitor's getCNF walks the tree once. Each binary operator node calls and, or or xor, which
 * takes a new id from newAuxId, appends the id's defining clauses to terms and returns the id as
 * the node's literal. A not takes no id and only negates its operand's literal, and an id is its
 * own literal. Results are cached per node object in done, so a node reached through two parents
 * gives one id and one set of clauses. Implies and equality reuse the or and xor helpers, with a
 * negated input or a negated output.
 */
package tgtlib.definitions.normalform.cnf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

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
import tgtlib.definitions.normalform.Term;

/**
 * Tseitin conversion: every and, or, xor, implies and equality gets a new auxiliary id x with the
 * clauses of x <-> (its operation), and the root literal is a unit clause. The CNF is satisfiable
 * exactly when the expression is, and its models restricted to the ids of the expression are the
 * models of the expression. The size is linear.
 */
public class CNFExprConverterTseitinNoIscas extends CNFExprConverter {

	/**
	 * Gives a new converter on each call, since each converter holds its own auxiliary ids and its
	 * last visitor.
	 */
	public static CNFExprConverterFactory instance = new CNFExprConverterFactory() {
		@Override
		public CNFExprConverter getCNFExprConverter() {
			return new CNFExprConverterTseitinNoIscas();
		}
	};

	/**
	 * Replaced on every callConverter, so it refers only to the visitor of the latest conversion.
	 */
	protected CNFExprConverterVisitor converter;

	/** The label the experiment rows give this converter. */
	@Override
	public String toString() {
		return "TseitinNoIsc";
	}

	@Override
	protected CNFExpression callConverter(Expression e) {
		converter = new CNFExprConverterVisitor(e);
		return converter.getCNF();
	}

	/**
	 * Visits an expression, adds the clauses defining the auxiliary ids to terms and returns the
	 * literal that stands for it. A subexpression visited again gives the same literal.
	 */
	protected class CNFExprConverterVisitor implements ExpressionVisitor<IdUNotIdExpression> {

		protected Expression eUnderConversion;

		/**
		 * Filled in visiting order: a node's clauses follow those of its operands, and getCNF
		 * appends the root unit clause last.
		 */
		protected List<Term> terms = new ArrayList<Term>();

		/**
		 * Keyed by identity, not by equals, so two equal but separate subtrees get separate ids.
		 * RemoveFTConsts returns unchanged subtrees as the same objects, which keeps shared nodes
		 * shared here.
		 */
		private Map<Expression, IdUNotIdExpression> done = new IdentityHashMap<Expression, IdUNotIdExpression>();

		protected CNFExprConverterVisitor(Expression e) {
			eUnderConversion = e;
		}

		/** The clauses, plus the root literal as a unit clause unless the root visit gives null. */
		protected CNFExpression getCNF() {
			// Example, with x1 and x2 as the two new ids: a and (b or c) gives x1 for the or with
			// (x1 + !b)(x1 + !c)(!x1 + b + c), then x2 for the and with (!x2 + a)(!x2 + x1)(x2 +
			// !a + !x1), then the unit clause (x2), for seven clauses in all.
			IdUNotIdExpression root = eUnderConversion.accept(this);
			if (root != null) terms.add(new Term(Collections.singletonList(root)));
			return buildCNF();
		}

		protected CNFExpression buildCNF() {
			// The overridable step where the collected clauses become the result.
			return new CNFExpression(terms);
		}

		private void clause(IdUNotIdExpression... lits) {
			terms.add(new Term(Arrays.asList(lits)));
		}

		private IdUNotIdExpression and(Expression e, IdUNotIdExpression l, IdUNotIdExpression r) {
			IdExpression x = newAuxId();
			// These clauses say: x implies l, x implies r, and l and r together imply x.
			clause(x.negate(), l);
			clause(x.negate(), r);
			clause(x, l.negate(), r.negate());
			done.put(e, x);
			return x;
		}

		private IdUNotIdExpression or(Expression e, IdUNotIdExpression l, IdUNotIdExpression r) {
			IdExpression x = newAuxId();
			// These clauses say: l implies x, r implies x, and x implies l or r.
			clause(x, l.negate());
			clause(x, r.negate());
			clause(x.negate(), l, r);
			done.put(e, x);
			return x;
		}

		private IdUNotIdExpression xor(Expression e, IdUNotIdExpression l, IdUNotIdExpression r) {
			IdExpression x = newAuxId();
			// The first two clauses make x imply that exactly one of l and r holds; the last two
			// make each case where exactly one holds imply x.
			clause(x.negate(), l, r);
			clause(x.negate(), l.negate(), r.negate());
			clause(x, l.negate(), r);
			clause(x, l, r.negate());
			done.put(e, x);
			return x;
		}

		@Override
		public IdUNotIdExpression forAndExpression(AndExpression e) {
			// Operands are visited only on the first visit of this node; a repeat visit returns
			// the cached literal and adds no clause.
			if (done.containsKey(e)) return done.get(e);
			return and(e, e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
		}

		@Override
		public IdUNotIdExpression forOrExpression(OrExpression e) {
			if (done.containsKey(e)) return done.get(e);
			return or(e, e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
		}

		@Override
		public IdUNotIdExpression forXOrExpression(XOrExpression e) {
			if (done.containsKey(e)) return done.get(e);
			return xor(e, e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
		}

		/** l implies r is not l or r. */
		@Override
		public IdUNotIdExpression forImpliesExpression(ImpliesExpression e) {
			if (done.containsKey(e)) return done.get(e);
			// The first literal is negated before or, so x is defined as not l or r. Example: a
			// implies b gives (x + a)(x + !b)(!x + !a + b).
			return or(e, e.getFirstOperand().accept(this).negate(), e.getSecondOperand().accept(this));
		}

		/** Boolean equality, the negation of xor. */
		@Override
		public IdUNotIdExpression forEqualsExpression(EqualsExpression e) {
			if (done.containsKey(e)) return done.get(e);
			// xor has already stored its own id under e. The put below overwrites it with the
			// negated literal, so a repeat visit returns the equality's literal rather than the
			// xor's.
			IdUNotIdExpression x = xor(e, e.getFirstOperand().accept(this), e.getSecondOperand().accept(this)).negate();
			done.put(e, x);
			return x;
		}

		@Override
		public IdUNotIdExpression forNotEqualsExpression(NotEqualsExpression e) {
			if (done.containsKey(e)) return done.get(e);
			return xor(e, e.getFirstOperand().accept(this), e.getSecondOperand().accept(this));
		}

		@Override
		public IdUNotIdExpression forNotExpression(NotExpression e) {
			// Neither cached nor given a clause, so not not a yields a again.
			return e.getOperand().accept(this).negate();
		}

		@Override
		public IdUNotIdExpression forIdExpression(IdExpression e) {
			// An id, including any constant that reaches this point, stands for itself.
			return e;
		}

		private IdUNotIdExpression notBoolean(Expression e) {
			// Always throws; the return type lets callers write return notBoolean(e).
			throw new CNFException("not a boolean expression: " + e);
		}

		@Override
		public IdUNotIdExpression forLessThanExpression(LessThanExpression e) {
			// Comparisons, arithmetic, next, primed ids, function terms and case expressions have
			// no boolean literal here and are rejected.
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forLessEqualExpression(LessEqualExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forGreaterThanExpression(GreaterThanExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forGreaterEqualExpression(GreaterEqualExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forPlusExpression(PlusExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forMinusExpression(MinusExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forMultExpression(MultExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forDivExpression(DivExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forModuloExpression(ModuloExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forNegExpression(NegExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forNextExpression(NextExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forPrimedIdExpression(PrimedIdExpression e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forFunctionTerm(FunctionTerm e) {
			return notBoolean(e);
		}

		@Override
		public IdUNotIdExpression forCaseExpression(CaseExpression e) {
			return notBoolean(e);
		}
	}
}

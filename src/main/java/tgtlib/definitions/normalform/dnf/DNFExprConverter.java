package tgtlib.definitions.normalform.dnf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.EqualsExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.expression.ImpliesExpression;
import tgtlib.definitions.expression.NotEqualsExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.normalform.Term;

/**
 * Converts a boolean expression to an equivalent DNF by pushing negations onto the ids and
 * distributing and over or. The terms of l and r come as l's terms and then r's; the term of a
 * product holds the literals of the left term and then those of the right one.
 */
public class DNFExprConverter {

	private static final Logger logger = Logger.getLogger(DNFExprConverter.class);

	public static DNFExpression getDNF(Expression e) {
		DNFExpression result = new DNFExpression(dnf(e, false));
		logger.debug(e + " in DNF: " + result);
		return result;
	}

	/** The terms of e, or of not e when negated. */
	private static List<Term> dnf(Expression e, boolean negated) {
		if (e instanceof IdExpression) {
			if (e == BoolType.TRUE_CONST || e == BoolType.FALSE_CONST)
				return (e == BoolType.TRUE_CONST) != negated ? Collections.singletonList(new Term(Collections.<IdUNotIdExpression>emptyList()))
						: Collections.<Term>emptyList();
			IdExpression id = (IdExpression) e;
			return Collections.singletonList(new Term(Collections.singletonList(negated ? id.negate() : id)));
		}
		if (e instanceof NotExpression) return dnf(((NotExpression) e).getOperand(), !negated);
		if (e instanceof AndExpression) {
			AndExpression b = (AndExpression) e;
			if (negated) return union(dnf(b.getFirstOperand(), true), dnf(b.getSecondOperand(), true));
			return product(dnf(b.getFirstOperand(), false), dnf(b.getSecondOperand(), false));
		}
		if (e instanceof OrExpression) {
			OrExpression b = (OrExpression) e;
			if (negated) return product(dnf(b.getFirstOperand(), true), dnf(b.getSecondOperand(), true));
			return union(dnf(b.getFirstOperand(), false), dnf(b.getSecondOperand(), false));
		}
		if (e instanceof ImpliesExpression) {
			ImpliesExpression b = (ImpliesExpression) e;
			if (negated) return product(dnf(b.getFirstOperand(), false), dnf(b.getSecondOperand(), true));
			return union(dnf(b.getFirstOperand(), true), dnf(b.getSecondOperand(), false));
		}
		// l xor r is l!r + !lr, its negation lr + !l!r; a boolean equality is a negated xor
		if (e instanceof XOrExpression || e instanceof NotEqualsExpression || e instanceof EqualsExpression) {
			Expression l = ((BinaryExpression) e).getFirstOperand();
			Expression r = ((BinaryExpression) e).getSecondOperand();
			boolean negR = negated == (e instanceof EqualsExpression);
			return union(product(dnf(l, false), dnf(r, negR)), product(dnf(l, true), dnf(r, !negR)));
		}
		throw new IllegalArgumentException("not a boolean expression: " + e);
	}

	private static List<Term> union(List<Term> l, List<Term> r) {
		List<Term> result = new ArrayList<Term>(l);
		result.addAll(r);
		return result;
	}

	/** Each term of l joined with each term of r, a literal repeated in the two written once. */
	private static List<Term> product(List<Term> l, List<Term> r) {
		List<Term> result = new ArrayList<Term>();
		for (Term tl : l)
			for (Term tr : r) {
				List<IdUNotIdExpression> lits = new ArrayList<IdUNotIdExpression>();
				for (IdUNotIdExpression lit : tl)
					lits.add(lit);
				for (IdUNotIdExpression lit : tr)
					if (!lits.contains(lit)) lits.add(lit);
				result.add(new Term(lits));
			}
		return result;
	}
}

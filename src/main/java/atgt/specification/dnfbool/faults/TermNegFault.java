package atgt.specification.dnfbool.faults;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.dnf.DNFExpression;

/**
 * Negation of a single term in a DNF expression (ExprNegFault negates two terms or more)
 */
class TermNegFault extends BDNFFaultBuilder {

	protected final static TermNegFault TNF = new TermNegFault();

	@Override
	public String getName() {
		return "TNF";
	}

	/**
	 * One mutant per term, named "TNF" + term (from 1): the or of the terms, nested to the left as
	 * in ExprNegFault, with that term negated.
	 */
	@Override
	public List<NamedTerm> getMutants(DNFExpression e) {
		List<NamedTerm> result = new ArrayList<>();
		for (int i = 0; i < e.getTerms().size(); i++) {
			Expression res = null;
			for (int j = 0; j < e.getTerms().size(); j++) {
				Term t = e.getTerms().get(j);
				Expression te = j == i ? NotExpression.createNotExpression(t.conjoint()) : t.conjoint();
				res = res == null ? te : new OrExpression(res, te);
			}
			result.add(new NamedTerm(getName() + (i + 1), res));
		}
		return result;
	}
}

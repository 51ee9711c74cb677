package atgt.specification.dnfbool.faults;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.dnf.DNFExpression;

/**
 * Negation of a literal in a DNF expression
 */
class LitNegFault extends BDNFFaultBuilder {

	protected final static LitNegFault LNF = new LitNegFault();

	@Override
	public String getName() {
		return "LNF";
	}

	/**
	 * One mutant per literal occurrence, term by term, named "LNF" + term (from 1) + "_" + the
	 * literal negated.
	 */
	@Override
	public List<NamedTerm> getMutants(DNFExpression e) {
		List<NamedTerm> result = new ArrayList<>();
		for (int i = 0; i < e.getTerms().size(); i++) {
			List<IdUNotIdExpression> lits = Literals.of(e.getTerms().get(i));
			for (int p = 0; p < lits.size(); p++) {
				List<IdUNotIdExpression> mutated = new ArrayList<>(lits);
				mutated.set(p, lits.get(p).negate());
				result.add(new NamedTerm(getName() + (i + 1) + "_" + Literals.toString(lits.get(p)),
						e.replaceTerm(i, new Term(mutated))));
			}
		}
		return result;
	}
}

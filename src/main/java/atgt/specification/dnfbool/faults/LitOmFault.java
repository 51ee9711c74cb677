package atgt.specification.dnfbool.faults;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.dnf.DNFExpression;

/**
 * Omission of a literal in a DNF expression
 */
class LitOmFault extends BDNFFaultBuilder {

	protected final static LitOmFault LOF = new LitOmFault();

	@Override
	public String getName() {
		return "LOF";
	}

	/**
	 * Each literal of a term with at least two literals is dropped once. Named "LOF" + term (from
	 * 1) + the literal.
	 */
	@Override
	public List<NamedTerm> getMutants(DNFExpression e) {
		List<NamedTerm> result = new ArrayList<>();
		for (int i = 0; i < e.getTerms().size(); i++) {
			List<IdUNotIdExpression> lits = Literals.of(e.getTerms().get(i));
			if (lits.size() < 2)
				continue;
			for (int p = 0; p < lits.size(); p++) {
				List<IdUNotIdExpression> mutated = new ArrayList<>(lits);
				mutated.remove(p);
				result.add(new NamedTerm(getName() + (i + 1) + Literals.toString(lits.get(p)),
						e.replaceTerm(i, new Term(mutated))));
			}
		}
		return result;
	}
}

package atgt.specification.dnfbool.faults;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.dnf.DNFExpression;

/**
 * Omission of a term in a DNF expression
 */
class TermOmFault extends BDNFFaultBuilder {

	protected final static TermOmFault TOF = new TermOmFault();

	@Override
	public String getName() {
		return "TOF";
	}

	/** One mutant per term, named "TOF" + term (from 1); a single term leaves the empty DNF (false). */
	@Override
	public List<NamedTerm> getMutants(DNFExpression e) {
		List<NamedTerm> result = new ArrayList<>();
		for (int i = 0; i < e.getTerms().size(); i++) {
			List<Term> terms = new ArrayList<>(e.getTerms());
			terms.remove(i);
			result.add(new NamedTerm(getName() + (i + 1), new DNFExpression(terms)));
		}
		return result;
	}
}

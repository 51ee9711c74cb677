package atgt.specification.dnfbool.faults;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.dnf.DNFExpression;

/**
 * Operator reference fault on "+": an or between two terms becomes an and, which merges them
 */
class OrRefFault extends BDNFFaultBuilder {

	protected final static OrRefFault ORFP = new OrRefFault();

	@Override
	public String getName() {
		return "ORFP";
	}

	/** One mutant per "+", named "ORFP" + the first of the two terms (from 1). */
	@Override
	public List<NamedTerm> getMutants(DNFExpression e) {
		List<NamedTerm> result = new ArrayList<>();
		for (int i = 0; i + 1 < e.getTerms().size(); i++) {
			List<IdUNotIdExpression> merged = Literals.of(e.getTerms().get(i));
			merged.addAll(Literals.of(e.getTerms().get(i + 1)));
			List<Term> terms = new ArrayList<>(e.getTerms());
			terms.remove(i + 1);
			terms.set(i, new Term(merged));
			result.add(new NamedTerm(getName() + (i + 1), new DNFExpression(terms)));
		}
		return result;
	}
}

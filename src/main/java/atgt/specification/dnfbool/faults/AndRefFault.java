package atgt.specification.dnfbool.faults;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.dnf.DNFExpression;

/**
 * Operator reference fault on "·": an and between two literals of a term becomes an or, which
 * splits the term in two
 */
class AndRefFault extends BDNFFaultBuilder {

	protected final static AndRefFault ORFD = new AndRefFault();

	@Override
	public String getName() {
		return "ORFD";
	}

	/** One mutant per "·", named "ORFD" + term (from 1) + "_" + literals before the split. */
	@Override
	public List<NamedTerm> getMutants(DNFExpression e) {
		List<NamedTerm> result = new ArrayList<>();
		for (int i = 0; i < e.getTerms().size(); i++) {
			List<IdUNotIdExpression> lits = Literals.of(e.getTerms().get(i));
			for (int p = 1; p < lits.size(); p++) {
				List<Term> terms = new ArrayList<>(e.getTerms());
				terms.set(i, new Term(lits.subList(0, p)));
				terms.add(i + 1, new Term(lits.subList(p, lits.size())));
				result.add(new NamedTerm(getName() + (i + 1) + "_" + p, new DNFExpression(terms)));
			}
		}
		return result;
	}
}

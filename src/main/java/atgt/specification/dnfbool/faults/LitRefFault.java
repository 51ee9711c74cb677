package atgt.specification.dnfbool.faults;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.dnf.DNFExpression;

/**
 * Reference to another literal in a DNF expression
 */
class LitRefFault extends BDNFFaultBuilder {

	protected final static LitRefFault LRF = new LitRefFault();

	@Override
	public String getName() {
		return "LRF";
	}

	/**
	 * Each literal is replaced by each variable of the expression missing from its term, plain
	 * then negated, in the order the variables appear. Named "LRF" + term (from 1) + the literal +
	 * "_" + its replacement.
	 */
	@Override
	public List<NamedTerm> getMutants(DNFExpression e) {
		List<NamedTerm> result = new ArrayList<>();
		for (int i = 0; i < e.getTerms().size(); i++) {
			Term term = e.getTerms().get(i);
			Set<IdExpression> termIds = term.getIds();
			List<IdUNotIdExpression> lits = Literals.of(term);
			for (int p = 0; p < lits.size(); p++) {
				for (IdExpression id : e.getLiterals()) {
					if (termIds.contains(id))
						continue;
					for (IdUNotIdExpression repl : new IdUNotIdExpression[] { id, id.negate() }) {
						List<IdUNotIdExpression> mutated = new ArrayList<>(lits);
						mutated.set(p, repl);
						result.add(new NamedTerm(getName() + (i + 1) + Literals.toString(lits.get(p)) + "_"
								+ Literals.toString(repl), e.replaceTerm(i, new Term(mutated))));
					}
				}
			}
		}
		return result;
	}
}

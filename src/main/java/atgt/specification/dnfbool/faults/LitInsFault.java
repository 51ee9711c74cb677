/*
 * Generates literal-insertion mutants of a DNF expression. For each term, every variable of the
 * whole expression that the term does not already use is added once plain and once negated. The
 * term is replaced in place, giving two mutants per missing variable.
 */
package atgt.specification.dnfbool.faults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.NotIDExpression;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.dnf.DNFExpression;

/**
 * Insertion of a literal in a DNF expression
 * 
 */
class LitInsFault extends BDNFFaultBuilder {

	@Override
	public String getName() {
		return "LIF";
	}

	protected final static LitInsFault LIF = new LitInsFault();
	private static final Logger logger = Logger
			.getLogger(LitInsFault.class);


	@Override
	public List<NamedTerm> getMutants(DNFExpression e) {
		List<NamedTerm> result = new ArrayList<>();
		// Variables of the whole expression; each term is compared against this set.
		Collection<IdExpression> lits = e.getLiterals();

		for (int i = 0; i < e.getTerms().size(); i++) {
			Term term = e.getTerms().get(i);
			Set<IdExpression> termIds = term.getIds();
			// A fresh copy, so removing the term's own ids leaves lits intact for the next term.
			Set<IdExpression> toAdd = new HashSet<>(lits);
			// The term's ids include negated occurrences, so in "a + !ab" the second term gains
			// nothing.
			toAdd.removeAll(termIds);
			// insert each literal missing from the term, plain and negated
			for (IdExpression idToAdd : toAdd) {
				Term newTermP = term.addLiteral(idToAdd);
				// Names use the 1-based term index, with "!" for the negated insertion. For "a +
				// b" this gives LIF1b, LIF1!b, LIF2a and LIF2!a.
				result.add(new NamedTerm(getName() + (i + 1)
						+ idToAdd.getIdString(), e.replaceTerm(i, newTermP)));
				Term newTermN = term.addLiteral(new NotIDExpression(idToAdd));
				result.add(new NamedTerm(getName() + (i + 1) + "!"
						+ idToAdd.getIdString(), e.replaceTerm(i, newTermN)));
			}
		}
		return result;
	}
}

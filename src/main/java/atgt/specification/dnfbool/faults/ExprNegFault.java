/*
 * Generates expression-negation mutants of a DNF expression. Each mutant replaces a contiguous run
 * of two or more terms with the negation of their disjunction. The terms before and after the run
 * are kept as conjunctions. mergeOr joins the three parts into one left-nested OR, and makeOr
 * treats a null accumulator as empty.
 */
package atgt.specification.dnfbool.faults;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.normalform.BoolNFExpression;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.dnf.DNFExpression;

public class ExprNegFault extends BDNFFaultBuilder {

	private final static String ENF_NAME = "ENF";
	public static ExprNegFault ENF = new ExprNegFault();

	private static final Logger logger = Logger
			.getLogger(ExprNegFault.class);

	@Override
	public List<NamedTerm> getMutants(DNFExpression e) {
		List<NamedTerm> result = new ArrayList<>();
		// Each pair i < j marks the run from term i to term j inclusive, so n terms yield n(n-1)/2
		// mutants and a single term yields none. For "a + b + c" the names are ENF_0_1, ENF_0_2
		// and ENF_1_2.
		for (int i = 0; i < e.getTerms().size(); i++) {
			List<Term> notNegated = e.getTerms().subList(0, i);
			for (int j = i + 1; j < e.getTerms().size(); j++) {
				logger.debug("from " + i + " to " + j);
				// subList's end index is exclusive, so j + 1 is needed to include term j in the
				// negated run.
				BoolNFExpression toBeNegated = new DNFExpression(e.getTerms()
						.subList(i, j + 1));
				logger.debug("toBeNegated -> " + toBeNegated);
				Expression negated = NotExpression
						.createNotExpression(toBeNegated.getEqExpression());
				Expression res = mergeOr(notNegated, negated,
						e.getTerms().subList(j + 1, e.getTerms().size()));
				result.add(new NamedTerm(ENF_NAME + "_" + i + "_" + j, res));
			}
		}

		return result;
	}

	/**
	 * The result is left-nested in the order prefix, negated run, tail, so "a + b + c" negated
	 * over terms 0..1 gives "not(a or b) or c".
	 */
	private Expression mergeOr(List<Term> notNegated, Expression negated,
			List<Term> tail) {
		logger.debug("merging " + notNegated + " OR " + negated + " OR " + tail);
		// Null means no operand has been collected yet, so makeOr returns the first operand alone.
		Expression result = null;
		for (Term t : notNegated) {
			result = makeOr(result, t.conjoint());
		}
		result = makeOr(result, negated);
		for (Term t : tail) {
			result = makeOr(result, t.conjoint());
		}
		return result;
	}

	private Expression makeOr(Expression result, Expression expression) {
		Expression res;
		if (result == null)
			res = expression;
		else
			res = new OrExpression(result, expression);
		return res;
	}

	@Override
	protected String getName() {
		return ENF_NAME;
	}
}

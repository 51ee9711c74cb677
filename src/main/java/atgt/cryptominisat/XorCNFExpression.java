/*
 * CNF expression whose DIMACS form is an XorDimacs, so that xor terms can be written with their
 * marker.
 */
package atgt.cryptominisat;

import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.normalform.Term;
import tgtlib.definitions.normalform.cnf.CNFExpression;

public class XorCNFExpression extends CNFExpression {
	private static final Logger logger = Logger.getLogger(XorCNFExpression.class);
	public XorCNFExpression(List<Term> result) {
		super(result);
	}

	@Override
	protected XorDimacs toDimacsGivenMap(List<IdExpression> ids) {
		if (logger.isDebugEnabled())
			logger.debug("converting to dimacs using ids " + ids);
		XorDimacs result = new XorDimacs(ids, terms.size());
		for (Term t : terms) {
			List<Integer> clause = t.convertTermInintClause(ids);
			// Each clause is stored together with whether its term is an XorTerm, in the same
			// order as the terms.
			result.addClause(clause, t instanceof XorTerm);
		}
		return result;
	}
	

}

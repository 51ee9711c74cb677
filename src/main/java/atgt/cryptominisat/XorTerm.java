/*
 * Term whose literals are joined by xor rather than or, both when rebuilt as an expression and
 * when numbered for DIMACS output.
 */
package atgt.cryptominisat;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.normalform.Term;

public class XorTerm extends Term {

	public XorTerm(List<? extends IdUNotIdExpression> literalList) {
		super(literalList);
	}

	@Override
	public Expression disjoint() {
		assert lits.size() >= 1;
		// Folds from the left: literals a, b, c give (a xor b) xor c.
		Expression result = lits.get(0);
		for (int i = 1; i < lits.size(); i++) {
			result = new XOrExpression(result, lits.get(i));
		}
		return result;
	}

	@Override
	public List<Integer> convertTermInintClause(List<IdExpression> ids) {
		List<Integer> clause = new ArrayList<Integer>(ids.size());
		for (IdUNotIdExpression e : this) {
			int idIndex = getIntFromIdUNotId(ids, e);		
			clause.contains(idIndex);
			clause.contains(-idIndex);
			// Repeated literals are kept, so a xor a yields the clause 1 1.
			clause.add(idIndex);
			}
		return clause;
	}

}

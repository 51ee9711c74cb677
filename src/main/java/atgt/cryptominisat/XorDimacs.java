/*
 * DIMACS text in which clauses may be marked as xor: each added clause records a flag, and
 * toString writes the header then each clause, prefixed with x when flagged.
 */
package atgt.cryptominisat;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.normalform.cnf.Dimacs;

public class XorDimacs extends Dimacs {

	/**
	 * Kept parallel to terms by addClause.
	 */
	private List<Boolean> isXorTerm = new ArrayList<Boolean>();

	XorDimacs(List<IdExpression> ids, int nClauses) {
		super(ids, nClauses);
	}

	void addClause(List<Integer> clause, boolean isXor) {
		super.addClause(clause);
		isXorTerm.add(isXor);

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getHeader());
		for (int i=0; i<terms.size(); i++) {
			int[] clause = terms.get(i);
			boolean isXor = isXorTerm.get(i);
			sb.append(isXor ? "x" : "").append(toClauseOfInt(clause)+"\n");
		}
		return sb.toString();
	}


}

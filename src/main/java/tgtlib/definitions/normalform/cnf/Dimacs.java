package tgtlib.definitions.normalform.cnf;

import java.util.List;
import java.util.ArrayList;

import tgtlib.definitions.expression.IdExpression;

/**
 * A CNF in DIMACS form: "p cnf <ids> <clauses>", then one clause a line, its literals followed by
 * 0. Variable k+1 is the id at position k of getIDs().
 */
public class Dimacs {

	private List<IdExpression> ids;
	private int nClauses;
	protected List<int[]> terms = new ArrayList<int[]>();

	protected Dimacs(List<IdExpression> ids, int nClauses) {
		this.ids = ids;
		this.nClauses = nClauses;
	}

	protected void addClause(List<Integer> clause) {
		int[] c = new int[clause.size()];
		for (int i = 0; i < c.length; i++)
			c[i] = clause.get(i);
		terms.add(c);
	}

	protected String getHeader() {
		return "p cnf " + ids.size() + " " + nClauses + "\n";
	}

	/** "1 -2 0": the literals and the closing 0, without a newline. */
	protected String toClauseOfInt(int[] c) {
		StringBuilder sb = new StringBuilder();
		for (int l : c)
			sb.append(l).append(' ');
		return sb.append('0').toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getHeader());
		for (int[] c : terms)
			sb.append(toClauseOfInt(c)).append('\n');
		return sb.toString();
	}

	/** Element k is the id of variable k+1. */
	public List<IdExpression> getIDs() {
		return ids;
	}

	public List<int[]> getClauses() {
		return terms;
	}
}

package tgtlib.definitions.normalform.cnf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.normalform.BoolNFExpression;
import tgtlib.definitions.normalform.Term;

/** A conjunction of clauses; each term is a clause. No terms means true. */
public class CNFExpression extends BoolNFExpression {

	private static final Logger logger = Logger.getLogger(CNFExpression.class);

	/**
	 * The auxiliary ids of the converter that built this CNF, in creation order (shared with the
	 * converter, so it also holds those of its later conversions).
	 */
	List<IdExpression> auxIds = Collections.emptyList();

	public CNFExpression(List<Term> terms) {
		super(terms);
	}

	/** The and of the clauses, nested to the right; the clause itself for one, true for none. */
	@Override
	public Expression getEqExpression() {
		if (terms.isEmpty()) return BoolType.TRUE_CONST;
		Expression result = terms.get(terms.size() - 1).disjoint();
		for (int i = terms.size() - 2; i >= 0; i--)
			result = new AndExpression(terms.get(i).disjoint(), result);
		return result;
	}

	/** Numbers the ids in order of appearance. */
	public Dimacs toDimacs() {
		return toDimacsGivenMap(new ArrayList<IdExpression>(getLiterals()));
	}

	/**
	 * Numbers the ids of the given variables first (1..n in their order, whether they occur or
	 * not), then the auxiliary ids of the converter, then any other id. So a variable has the same
	 * number in every CNF given the same variables, and so has an auxiliary id across the
	 * conversions of one converter.
	 */
	public Dimacs toDimacs(Collection<? extends Variable> variables) {
		Set<IdExpression> ids = new LinkedHashSet<IdExpression>();
		for (Variable v : variables)
			ids.add(v.getIdExpression());
		ids.addAll(auxIds);
		ids.addAll(getLiterals());
		return toDimacsGivenMap(new ArrayList<IdExpression>(ids));
	}

	protected Dimacs toDimacsGivenMap(List<IdExpression> ids) {
		if (logger.isDebugEnabled())
			logger.debug("converting to dimacs using ids " + ids);
		assert !ids.contains(BoolType.TRUE_CONST) && !ids.contains(BoolType.FALSE_CONST);
		Dimacs result = new Dimacs(ids, terms.size());
		for (Term t : terms)
			result.addClause(t.convertTermInintClause(ids));
		return result;
	}

	/** "(a + !b)(c)" */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Term t : terms) {
			sb.append('(');
			String sep = "";
			for (IdUNotIdExpression l : t) {
				sb.append(sep).append(l.isNegated() ? "!" : "").append(l.getId().getIdString());
				sep = " + ";
			}
			sb.append(')');
		}
		return sb.toString();
	}
}

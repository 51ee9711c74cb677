package tgtlib.definitions.normalform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.type.BoolType;

/**
 * A list of literals: a clause (their disjunction) in a CNF, a term (their conjunction) in a DNF.
 * The literals are kept as given, duplicates included. It prints them one after the other, a
 * negated literal with a leading "!": "a!b".
 */
public class Term implements Iterable<IdUNotIdExpression> {

	protected List<IdUNotIdExpression> lits;

	public Term(List<? extends IdUNotIdExpression> literalList) {
		lits = new ArrayList<IdUNotIdExpression>(literalList);
	}

	@Override
	public Iterator<IdUNotIdExpression> iterator() {
		return Collections.unmodifiableList(lits).iterator();
	}

	/** The or of the literals, nested to the right; the literal itself for one, false for none. */
	public Expression disjoint() {
		if (lits.isEmpty()) return BoolType.FALSE_CONST;
		Expression result = lits.get(lits.size() - 1);
		for (int i = lits.size() - 2; i >= 0; i--)
			result = new OrExpression(lits.get(i), result);
		return result;
	}

	/** The and of the literals, nested to the right; the literal itself for one, true for none. */
	public Expression conjoint() {
		if (lits.isEmpty()) return BoolType.TRUE_CONST;
		Expression result = lits.get(lits.size() - 1);
		for (int i = lits.size() - 2; i >= 0; i--)
			result = new AndExpression(lits.get(i), result);
		return result;
	}

	/**
	 * The DIMACS clause of this term, where ids.get(k) is variable k+1. A literal repeated in the
	 * term is written once; x and not x are both kept, so every term gives exactly one clause.
	 */
	public List<Integer> convertTermInintClause(List<IdExpression> ids) {
		List<Integer> clause = new ArrayList<Integer>(lits.size());
		for (IdUNotIdExpression e : lits) {
			int idIndex = getIntFromIdUNotId(ids, e);
			if (!clause.contains(idIndex)) clause.add(idIndex);
		}
		return clause;
	}

	/** index+1 of the id of e in ids, negative if e is negated. */
	protected int getIntFromIdUNotId(List<IdExpression> ids, IdUNotIdExpression e) {
		int index = ids.indexOf(e.getId());
		assert index >= 0 : e + " not in " + ids;
		return e.isNegated() ? -(index + 1) : index + 1;
	}

	/** The ids of the literals, without their negation, in order of first appearance. */
	public Set<IdExpression> getIds() {
		Set<IdExpression> result = new LinkedHashSet<IdExpression>();
		for (IdUNotIdExpression e : lits)
			result.add(e.getId());
		return result;
	}

	/** A new term with l added at the end; this term is left unchanged. */
	public Term addLiteral(IdUNotIdExpression l) {
		List<IdUNotIdExpression> newLits = new ArrayList<IdUNotIdExpression>(lits);
		newLits.add(l);
		return new Term(newLits);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (IdUNotIdExpression e : lits)
			sb.append(e.isNegated() ? "!" : "").append(e.getId().getIdString());
		return sb.toString();
	}
}

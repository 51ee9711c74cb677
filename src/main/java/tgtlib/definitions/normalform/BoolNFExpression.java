package tgtlib.definitions.normalform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.ExpressionVisitor;
import tgtlib.definitions.expression.IdExpression;

/**
 * A boolean expression in normal form, as a list of terms. As an Expression it is visited as its
 * equivalent expression, so it can be an operand of other expressions.
 */
public abstract class BoolNFExpression implements Expression {

	protected List<Term> terms;

	protected BoolNFExpression(List<Term> terms) {
		this.terms = new ArrayList<Term>(terms);
	}

	public List<Term> getTerms() {
		return Collections.unmodifiableList(terms);
	}

	/** The distinct ids occurring in the terms (not the signed literals), in order of appearance. */
	public Collection<IdExpression> getLiterals() {
		Set<IdExpression> result = new LinkedHashSet<IdExpression>();
		for (Term t : terms)
			result.addAll(t.getIds());
		return result;
	}

	/** The same boolean function as an ordinary expression. */
	public abstract Expression getEqExpression();

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return getEqExpression().accept(v);
	}
}

package tgtlib.definitions.normalform.dnf;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdExpressionCreator;
import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.normalform.BoolNFExpression;
import tgtlib.definitions.normalform.Term;

/**
 * A disjunction of terms; each term is a conjunction of literals. Written as "a!bc + !d": terms
 * separated by "+", each variable a single letter, "!" or "~" negating the letter after it,
 * blanks ignored.
 */
public class DNFExpression extends BoolNFExpression {

	public DNFExpression(List<Term> terms) {
		super(terms);
	}

	/** Parses the written form; the same letter gives the same id. */
	public DNFExpression(String s) {
		super(parse(s));
	}

	private static List<Term> parse(String s) {
		IdExpressionCreator creator = new IdExpressionCreator();
		List<Term> result = new ArrayList<Term>();
		for (String t : s.split("\\+", -1)) {
			List<IdUNotIdExpression> lits = new ArrayList<IdUNotIdExpression>();
			boolean negated = false;
			for (char c : t.toCharArray()) {
				if (Character.isWhitespace(c)) continue;
				if ((c == '!' || c == '~') && !negated) {
					negated = true;
				} else if (Character.isLetter(c)) {
					IdExpression id = creator.createIdExpression(String.valueOf(c), BoolType.BOOLTYPE);
					lits.add(negated ? id.negate() : id);
					negated = false;
				} else
					throw new IllegalArgumentException("unexpected '" + c + "' in DNF " + s);
			}
			if (lits.isEmpty() || negated) throw new IllegalArgumentException("empty term or literal in DNF " + s);
			result.add(new Term(lits));
		}
		return result;
	}

	/** A new DNF with term i replaced by t. */
	public DNFExpression replaceTerm(int i, Term t) {
		List<Term> newTerms = new ArrayList<Term>(terms);
		newTerms.set(i, t);
		return new DNFExpression(newTerms);
	}

	/** The or of the terms, nested to the right; the term itself for one, false for none. */
	@Override
	public Expression getEqExpression() {
		if (terms.isEmpty()) return BoolType.FALSE_CONST;
		Expression result = terms.get(terms.size() - 1).conjoint();
		for (int i = terms.size() - 2; i >= 0; i--)
			result = new OrExpression(terms.get(i).conjoint(), result);
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < terms.size(); i++)
			sb.append(i > 0 ? " + " : "").append(terms.get(i));
		return sb.toString();
	}
}

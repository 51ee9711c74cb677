package atgt.specification.dnfbool.faults;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.expression.IdUNotIdExpression;
import tgtlib.definitions.normalform.Term;

/**
 * The literals of a term as a list, and a literal as the term prints it ("a", "!a").
 */
final class Literals {

	private Literals() {
	}

	static List<IdUNotIdExpression> of(Term t) {
		List<IdUNotIdExpression> result = new ArrayList<>();
		for (IdUNotIdExpression l : t)
			result.add(l);
		return result;
	}

	static String toString(IdUNotIdExpression l) {
		return (l.isNegated() ? "!" : "") + l.getId().getIdString();
	}
}

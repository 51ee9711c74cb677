import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.visitors.IsomorphicComparator;

/**
 * An expression with its constraint. Two couples are equal when they are isomorphic, the same
 * renaming of the identifiers holding for both parts.
 */
public class CoupleExpressions {

	private Expression exp;
	private Expression constraint;

	public CoupleExpressions(Expression exp, Expression constraint) {
		this.exp = exp;
		this.constraint = constraint;
	}

	public Expression getExpression() {
		return exp;
	}

	public Expression getConstraint() {
		return constraint;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CoupleExpressions) {
			CoupleExpressions c = (CoupleExpressions) obj;
			return new IsomorphicComparator().compare(new AndExpression(exp, constraint),
					new AndExpression(c.exp, c.constraint)) == 0;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Constant so that isomorphic couples always share a hash, as in brimezo.MyExpression.
		return 1;
	}

	@Override
	public String toString() {
		return exp + "\t" + constraint;
	}
}

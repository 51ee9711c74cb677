/*
 * Wraps an Expression so that equality follows IsomorphicComparator rather than object identity.
 */
package brimezo;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.visitors.IsomorphicComparator;

public class MyExpression {

	private Expression exp;

	public MyExpression(Expression exp) {
		this.exp = exp;
	}

	public Expression getExpression(){
		return exp;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof MyExpression){
			return (new IsomorphicComparator().compare(exp, ((MyExpression) obj).exp) == 0) ;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 1;
	}

	@Override
	public String toString() {
		return exp.toString();
	}

}

/*
 * Holds parallel lists of conditions and values, read by index as "when conditions[i] :
 * values[i]", plus an otherwise value that may be null. toString prints that form and leaves out
 * the otherwise part when it is null.
 */
package tgtlib.definitions.expression;

import java.util.List;

/** The value of the first true condition, or otherwise when none holds. */
public class CaseExpression implements Expression {

	private final List<Expression> conditions;
	private final List<Expression> values;
	private final Expression otherwise;

	public CaseExpression(List<Expression> conditions, List<Expression> values, Expression otherwise) {
		this.conditions = conditions;
		this.values = values;
		this.otherwise = otherwise;
	}

	public List<Expression> getConditions() {
		return conditions;
	}

	public List<Expression> getValues() {
		return values;
	}

	public Expression getOtherwise() {
		return otherwise;
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forCaseExpression(this);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CaseExpression)) return false;
		CaseExpression c = (CaseExpression) o;
		return conditions.equals(c.conditions) && values.equals(c.values)
				&& java.util.Objects.equals(otherwise, c.otherwise);
	}

	@Override
	public int hashCode() {
		// Leaves otherwise out of the hash: two cases that differ only there share a hash, but
		// equals still tells them apart.
		return conditions.hashCode() * 31 + values.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("case");
		// The loop runs over the conditions, so values needs at least as many entries. Example:
		// conditions a, b with values x, y print "case when a : x when b : y endcase".
		for (int i = 0; i < conditions.size(); i++)
			sb.append(" when ").append(conditions.get(i)).append(" : ").append(values.get(i));
		if (otherwise != null) sb.append(" otherwise ").append(otherwise);
		return sb.append(" endcase").toString();
	}
}

/*
 * Applies a named function to an ordered argument list. Equality and hash depend on the name and
 * the list, so argument order matters, and toString prints f(a, b), which the parser reads back as
 * a function term.
 */
package tgtlib.definitions.expression;

import java.util.List;

/** A function applied to arguments: f(a, b). */
public class FunctionTerm implements Expression {

	private final String name;
	private final List<Expression> arguments;

	public FunctionTerm(String name, List<Expression> arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public List<Expression> getArguments() {
		return arguments;
	}

	@Override
	public <R> R accept(ExpressionVisitor<R> v) {
		return v.forFunctionTerm(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FunctionTerm && name.equals(((FunctionTerm) o).name)
				&& arguments.equals(((FunctionTerm) o).arguments);
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + arguments.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < arguments.size(); i++)
			sb.append(i > 0 ? ", " : "").append(arguments.get(i));
		return sb.append(')').toString();
	}
}

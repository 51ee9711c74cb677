package tgtlib.definitions.normalform.iscas;

import tgtlib.definitions.expression.IdExpression;

/** A signal of an ISCAS circuit, equal by name. An input also keeps the id it stands for. */
public class Var {

	private final String name;
	private final IdExpression id;

	public Var(String name) {
		this(name, null);
	}

	Var(String name, IdExpression id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/** The id of an input, null for a gate output. */
	public IdExpression getId() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Var && name.equals(((Var) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}

package atgt.specification.bool;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.specification.Axiom;
import tgtlib.specification.Specification;

/**
 * A boolean expression R with an optional constraint, which becomes the only axiom. The variables
 * are the ids of the expression, then those only in the constraint.
 */
public abstract class BooleanSpec<R extends Expression> extends Specification {

	protected NamedTerm expression;

	/** null if there is no constraint */
	protected final Expression constraints;

	private final List<BooleanVar> variables;

	private final Collection<Axiom> axioms;

	protected BooleanSpec(String name, R expr, Expression constraints) {
		super(name);
		this.expression = new NamedTerm(name, expr);
		this.constraints = constraints;
		variables = IDExprCollector.getBoolVarsFromId(expr);
		if (constraints == null) {
			axioms = Collections.emptyList();
		} else {
			variables.addAll(IDExprCollector.getBoolVarsFromId(constraints, variables));
			axioms = Collections.singletonList(new Axiom(name, constraints));
		}
	}

	@SuppressWarnings("unchecked")
	public R getExpression() {
		return (R) expression.getCondition();
	}

	@Override
	public List<? extends Variable> getVariables() {
		return variables;
	}

	@Override
	public Collection<Axiom> getAxiom() {
		return axioms;
	}

}

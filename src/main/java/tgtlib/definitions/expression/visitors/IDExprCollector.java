package tgtlib.definitions.expression.visitors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.NumericLiteral;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConst;
import tgtlib.definitions.expression.type.Variable;

/**
 * Collects the ids of an expression, enum constants and numbers included but not true and false,
 * in the order of their first occurrence. Each visit returns a new set.
 */
public class IDExprCollector extends ExpressionFolder<Set<IdExpression>> {

	public static final IDExprCollector instance = new IDExprCollector();

	@Override
	protected Set<IdExpression> leaf(IdExpression id) {
		Set<IdExpression> s = empty();
		if (id != BoolType.TRUE_CONST && id != BoolType.FALSE_CONST) s.add(id);
		return s;
	}

	@Override
	protected Set<IdExpression> empty() {
		return new LinkedHashSet<IdExpression>();
	}

	@Override
	protected Set<IdExpression> combine(Set<IdExpression> first, Set<IdExpression> second) {
		first.addAll(second);
		return first;
	}

	/** The boolean variables of the ids of e (not constants nor numbers); empty for a null e. */
	public static List<BooleanVar> getBoolVarsFromId(Expression e) {
		return getBoolVarsFromId(e, new ArrayList<Variable>());
	}

	/** As getBoolVarsFromId(e), without the ids named as one of the excluded variables. */
	public static List<BooleanVar> getBoolVarsFromId(Expression e, Collection<? extends Variable> excluded) {
		List<BooleanVar> vars = new ArrayList<BooleanVar>();
		if (e == null) return vars;
		Set<String> excludedNames = new HashSet<String>();
		for (Variable v : excluded)
			excludedNames.add(v.getName());
		for (IdExpression id : e.accept(instance))
			if (!(id instanceof EnumConst) && !(id instanceof NumericLiteral) && !excludedNames.contains(id.getIdString()))
				vars.add(new BooleanVar(id));
		return vars;
	}

	public static Collection<IdExpression> collectIds(Collection<? extends Expression> es) {
		Set<IdExpression> ids = new LinkedHashSet<IdExpression>();
		for (Expression e : es)
			ids.addAll(e.accept(instance));
		return ids;
	}

	public static Collection<IdExpression> collectIdsFromVars(Collection<? extends Variable> vars) {
		Set<IdExpression> ids = new LinkedHashSet<IdExpression>();
		for (Variable v : vars)
			ids.add(v.getIdExpression());
		return ids;
	}

	public static List<IdExpression> getIdsAsList(Expression e) {
		return new ArrayList<IdExpression>(e.accept(instance));
	}
}

package galranor.coverage.fault.mutators;

import java.util.List;

import tgtlib.definitions.expression.Expression;

/**
 * A fault class: it mutates an expression with a visitor of type T. Instances are shared, so
 * every call uses a new visitor.
 */
public abstract class ExpressionVisitMutator<T extends FaultExpressionVisitor> {

  /** The abbreviation of the fault class: names of coverages and mutants start with it. */
  public abstract String getAbbrvName();

  /** The mutants of e, mutation points in pre-order. */
  protected abstract List<Expression> mutate(Expression e);

  public ExpressionMutator getExpressionMutator(Expression spec) {
    return new ExpressionMutator(this);
  }
}

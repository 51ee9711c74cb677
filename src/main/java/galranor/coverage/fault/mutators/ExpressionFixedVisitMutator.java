package galranor.coverage.fault.mutators;

/**
 * A fault class that makes exactly one mutant for each of its mutation points.
 */
public abstract class ExpressionFixedVisitMutator<T extends FaultExpressionVisitor> extends ExpressionVisitMutator<T> {
}

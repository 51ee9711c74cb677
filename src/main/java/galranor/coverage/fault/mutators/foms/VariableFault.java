package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.FaultExpressionVisitor;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;

/**
 * Visitor of the fault classes that put, for each variable occurrence x, each candidate
 * variable y (see {@link FaultExpressionVisitor#candidates}) in place of x or next to it.
 */
abstract class VariableFault extends FaultExpressionVisitor {

  /** The mutant of the occurrence x with the candidate y. */
  protected abstract Expression mutate(IdExpression x, IdExpression y);

  @Override
  protected List<Expression> mutateCondition(Expression c) {
    List<Expression> result = new ArrayList<Expression>();
    if (isVariable(c))
      for (IdExpression y : candidates((IdExpression) c))
        result.add(mutate((IdExpression) c, y));
    return result;
  }
}

/*
 * Produces clause conjunction mutants. The inherited VariableFault visitor walks the expression,
 * and for each variable occurrence x it asks this visitor for one mutant per candidate variable y,
 * here the binary "and" of x and y. CCF is the single instance, since the constructor is private.
 */
package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.ExpressionVisitMutator;

import java.util.List;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.Operator;

/**
 * Clause conjunction fault: a variable x becomes "x and y", for each candidate variable y.
 */
public final class ClauseConjunctionF extends ExpressionVisitMutator<ClauseConjunctionF.Visitor> {

  public static final ClauseConjunctionF CCF = new ClauseConjunctionF();

  private ClauseConjunctionF() {
  }

  @Override
  public String getAbbrvName() {
    return "CCF";
  }

  @Override
  protected List<Expression> mutate(Expression e) {
    return e.accept(new Visitor());
  }

  static final class Visitor extends VariableFault {
    @Override
    protected Expression mutate(IdExpression x, IdExpression y) {
      // x stays the first operand, so for x = a and candidate b the mutant is "a and b".
      return BinaryExpression.mkBinExpr(x, Operator.AND, y);
    }
  }
}

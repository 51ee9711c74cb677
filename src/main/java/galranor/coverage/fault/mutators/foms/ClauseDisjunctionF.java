/*
 * Produces clause disjunction mutants. The inherited VariableFault visitor walks the expression,
 * and for each variable occurrence x it asks this visitor for one mutant per candidate variable y,
 * here the binary "or" of x and y. CDF is the single instance, since the constructor is private.
 */
package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.ExpressionVisitMutator;

import java.util.List;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.Operator;

/**
 * Clause disjunction fault: a variable x becomes "x or y", for each candidate variable y.
 */
public final class ClauseDisjunctionF extends ExpressionVisitMutator<ClauseDisjunctionF.Visitor> {

  public static final ClauseDisjunctionF CDF = new ClauseDisjunctionF();

  private ClauseDisjunctionF() {
  }

  @Override
  public String getAbbrvName() {
    return "CDF";
  }

  @Override
  protected List<Expression> mutate(Expression e) {
    return e.accept(new Visitor());
  }

  static final class Visitor extends VariableFault {
    @Override
    protected Expression mutate(IdExpression x, IdExpression y) {
      // x stays the first operand, so for x = a and candidate b the mutant is "a or b".
      return BinaryExpression.mkBinExpr(x, Operator.OR, y);
    }
  }
}

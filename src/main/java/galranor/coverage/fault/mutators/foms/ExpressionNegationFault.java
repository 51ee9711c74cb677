package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.ExpressionFixedVisitMutator;
import galranor.coverage.fault.mutators.FaultExpressionVisitor;

import java.util.Collections;
import java.util.List;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.NotExpression;

/**
 * Expression negation fault: a binary connective (the root too) is negated; under a not, the
 * negation gives the connective itself instead of "not(not(...))".
 */
public final class ExpressionNegationFault extends ExpressionFixedVisitMutator<ExpressionNegationFault.Visitor> {

  public static final ExpressionNegationFault ENF = new ExpressionNegationFault();

  private ExpressionNegationFault() {
  }

  @Override
  public String getAbbrvName() {
    return "ENF";
  }

  @Override
  protected List<Expression> mutate(Expression e) {
    return e.accept(new Visitor());
  }

  static final class Visitor extends FaultExpressionVisitor {
    @Override
    protected List<Expression> mutateNode(BinaryExpression n) {
      return Collections.<Expression> singletonList(new NotExpression(n));
    }

    @Override
    protected Expression rebuildNot(NotExpression n, Expression m) {
      // m is the negation of the operand itself
      if (m instanceof NotExpression && ((NotExpression) m).getOperand() == n.getOperand())
        return n.getOperand();
      return super.rebuildNot(n, m);
    }
  }
}

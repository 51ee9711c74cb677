package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.ExpressionFixedVisitMutator;
import galranor.coverage.fault.mutators.FaultExpressionVisitor;

import java.util.Collections;
import java.util.List;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;

/**
 * Missing variable fault: a literal that is an operand of a binary connective is left out, the
 * connective being replaced by its other operand. A bare literal has none.
 */
public final class MissingVariableFault extends ExpressionFixedVisitMutator<MissingVariableFault.Visitor> {

  public static final MissingVariableFault MVF = new MissingVariableFault();

  private MissingVariableFault() {
  }

  @Override
  public String getAbbrvName() {
    return "MVF";
  }

  @Override
  protected List<Expression> mutate(Expression e) {
    return e.accept(new Visitor());
  }

  static final class Visitor extends FaultExpressionVisitor {
    @Override
    protected List<Expression> mutateOperand(BinaryExpression n, Expression operand, Expression other) {
      return isLiteral(operand) ? Collections.singletonList(other) : Collections.<Expression> emptyList();
    }
  }
}

/*
 * Produces variable reference mutants. The inherited VariableFault visitor gives, for each
 * variable occurrence x, one mutant per candidate y, and each mutant is y standing alone in place
 * of x. VRF is the single instance.
 */
package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.ExpressionVisitMutator;

import java.util.List;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;

/**
 * Variable reference fault: a variable x is replaced by each candidate variable y.
 */
public final class VariableReferenceFault extends ExpressionVisitMutator<VariableReferenceFault.Visitor> {

  public static final VariableReferenceFault VRF = new VariableReferenceFault();

  private VariableReferenceFault() {
  }

  @Override
  public String getAbbrvName() {
    return "VRF";
  }

  @Override
  protected List<Expression> mutate(Expression e) {
    return e.accept(new Visitor());
  }

  static final class Visitor extends VariableFault {
    @Override
    protected Expression mutate(IdExpression x, IdExpression y) {
      // x is dropped entirely, so a with candidate b gives just b.
      return y;
    }
  }
}

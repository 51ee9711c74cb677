/*
 * Produces variable negation mutants in both directions. A bare variable condition gets one
 * mutant, its negation. A "not" applied directly to a variable gets one mutant, the bare variable.
 * VNF is the single instance.
 */
package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.ExpressionFixedVisitMutator;
import galranor.coverage.fault.mutators.FaultExpressionVisitor;

import java.util.Collections;
import java.util.List;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.NotExpression;

/**
 * Variable negation fault: a variable x becomes "not x" and "not x" becomes x.
 */
public final class VariableNegationFault extends ExpressionFixedVisitMutator<VariableNegationFault.Visitor> {

  public static final VariableNegationFault VNF = new VariableNegationFault();

  private VariableNegationFault() {
  }

  @Override
  public String getAbbrvName() {
    return "VNF";
  }

  @Override
  protected List<Expression> mutate(Expression e) {
    return e.accept(new Visitor());
  }

  static final class Visitor extends FaultExpressionVisitor {
    @Override
    protected List<Expression> mutateCondition(Expression c) {
      // A condition that is not a variable, such as a constant, gives an empty list.
      return isVariable(c) ? Collections.<Expression> singletonList(new NotExpression(c))
          : Collections.<Expression> emptyList();
    }

    @Override
    public List<Expression> forNotExpression(NotExpression e) {
      // The whole "not x" node is handled here. Its only mutant is x itself, returned without
      // calling super, so this node produces no other mutant.
      if (isVariable(e.getOperand()))
        return Collections.singletonList(e.getOperand());
      // Any other not, for example not(a and b), goes through the inherited handling.
      return super.forNotExpression(e);
    }
  }
}

/*
 * Produces operator reference mutants through a FaultExpressionVisitor whose mutateNode maps a
 * binary node to its mutants. Each "and" or "or" node yields exactly one mutant, and every other
 * binary connective yields none. ORF is the single instance.
 */
package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.ExpressionFixedVisitMutator;
import galranor.coverage.fault.mutators.FaultExpressionVisitor;

import java.util.Collections;
import java.util.List;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.OrExpression;

/**
 * Operator reference fault: an and becomes an or and an or becomes an and (xor and implies are
 * left alone).
 */
public final class OperatorReferenceFault extends ExpressionFixedVisitMutator<OperatorReferenceFault.Visitor> {

  public static final OperatorReferenceFault ORF = new OperatorReferenceFault();

  private OperatorReferenceFault() {
  }

  @Override
  public String getAbbrvName() {
    return "ORF";
  }

  @Override
  protected List<Expression> mutate(Expression e) {
    return e.accept(new Visitor());
  }

  static final class Visitor extends FaultExpressionVisitor {
    @Override
    protected List<Expression> mutateNode(BinaryExpression n) {
      // Both operands are kept as the same objects and in the same order, and only the operator
      // changes through mkBinExpr. For example, a and (b or c) at the root gives a or (b or c).
      if (n instanceof AndExpression)
        return Collections.<Expression> singletonList(
            BinaryExpression.mkBinExpr(n.getFirstOperand(), Operator.OR, n.getSecondOperand()));
      if (n instanceof OrExpression)
        return Collections.<Expression> singletonList(
            BinaryExpression.mkBinExpr(n.getFirstOperand(), Operator.AND, n.getSecondOperand()));
      // Xor, implies and any other binary node add no mutant to the list.
      return Collections.emptyList();
    }
  }
}

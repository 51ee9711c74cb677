package galranor.coverage.fault.mutators.foms;

import galranor.coverage.fault.mutators.ExpressionVisitMutator;
import galranor.coverage.fault.mutators.FaultExpressionVisitor;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.OrExpression;

/**
 * Associative shift fault: the parentheses of an and and an or that meet are moved, so
 * "x and (b or c)" becomes "(x and b) or c" and "(a or b) and y" becomes "a or (b and y)".
 */
public final class AssociativeShiftFault extends ExpressionVisitMutator<AssociativeShiftFault.Visitor> {

  public static final AssociativeShiftFault ASF = new AssociativeShiftFault();

  private AssociativeShiftFault() {
  }

  @Override
  public String getAbbrvName() {
    return "ASF";
  }

  @Override
  protected List<Expression> mutate(Expression e) {
    return e.accept(new Visitor());
  }

  static final class Visitor extends FaultExpressionVisitor {
    @Override
    protected List<Expression> mutateNode(BinaryExpression n) {
      List<Expression> result = new ArrayList<Expression>();
      if (!(n instanceof AndExpression || n instanceof OrExpression))
        return result;
      Operator op1 = n.getOperator();
      Operator op2 = op1 == Operator.AND ? Operator.OR : Operator.AND;
      Expression x = n.getFirstOperand(), y = n.getSecondOperand();
      // first the right operand, then the left one
      if (isOp(y, op2)) {
        BinaryExpression by = (BinaryExpression) y;
        result.add(BinaryExpression.mkBinExpr(BinaryExpression.mkBinExpr(x, op1, by.getFirstOperand()), op2,
            by.getSecondOperand()));
      }
      if (isOp(x, op2)) {
        BinaryExpression bx = (BinaryExpression) x;
        result.add(BinaryExpression.mkBinExpr(bx.getFirstOperand(), op2,
            BinaryExpression.mkBinExpr(bx.getSecondOperand(), op1, y)));
      }
      return result;
    }

    private static boolean isOp(Expression e, Operator op) {
      return (e instanceof AndExpression || e instanceof OrExpression) && ((BinaryExpression) e).getOperator() == op;
    }
  }
}

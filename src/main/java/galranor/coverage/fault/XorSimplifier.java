/*
 * Produces a formula with the same truth value as "a xor b" by peeling off the structure the two
 * share. Equal inputs give false, and matching nots are stripped. Two instances of the same binary
 * connective that share their left or right operand reduce to the xor of the unshared operands,
 * guarded by the condition under which that connective lets them matter. Anything else falls back
 * to a plain xor. The and, not and xor helpers fold the true and false constants by identity, so
 * constants returned by inner steps collapse further up.
 */
package galranor.coverage.fault;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.ImpliesExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.expression.type.BoolType;

/**
 * Builds a formula equivalent to "a xor b" that leaves out what a and b have in common: where
 * both have the same connective and one equal operand, the xor moves down to the other operands.
 */
public final class XorSimplifier {

  private XorSimplifier() {
  }

  public static Expression simplify(Expression a, Expression b) {
    if (a.equals(b))
      return BoolType.FALSE_CONST;
    // "not p xor not q" equals "p xor q", so both nots are dropped.
    if (a instanceof NotExpression && b instanceof NotExpression)
      return simplify(((NotExpression) a).getOperand(), ((NotExpression) b).getOperand());
    if (isConnective(a) && a.getClass() == b.getClass()) {
      BinaryExpression ba = (BinaryExpression) a, bb = (BinaryExpression) b;
      Expression l = ba.getFirstOperand(), r = ba.getSecondOperand();
      // For example, x and (y or z) against x and (y or w) gives x and (!y and (z xor w)).
      if (l.equals(bb.getFirstOperand())) {
        // l op r1 xor l op r2: "and" and "implies" differ only where l holds, "or" where it does not
        Expression s = simplify(r, bb.getSecondOperand());
        if (a instanceof AndExpression || a instanceof ImpliesExpression)
          return and(l, s);
        if (a instanceof OrExpression)
          return and(not(l), s);
        // For xor the shared operand cancels out: (l xor r1) xor (l xor r2) is r1 xor r2.
        return s;
      }
      // For "l1 op r xor l2 op r", and differs only where r holds, while or and implies differ
      // only where r is false.
      if (r.equals(bb.getSecondOperand())) {
        Expression s = simplify(l, bb.getFirstOperand());
        if (a instanceof AndExpression)
          return and(s, r);
        if (a instanceof OrExpression || a instanceof ImpliesExpression)
          return and(s, not(r));
        return s;
      }
    }
    return xor(a, b);
  }

  private static boolean isConnective(Expression e) {
    return e instanceof AndExpression || e instanceof OrExpression || e instanceof XOrExpression
        || e instanceof ImpliesExpression;
  }

  private static Expression and(Expression x, Expression y) {
    if (x == BoolType.FALSE_CONST || y == BoolType.FALSE_CONST)
      return BoolType.FALSE_CONST;
    if (x == BoolType.TRUE_CONST)
      return y;
    if (y == BoolType.TRUE_CONST)
      return x;
    return BinaryExpression.mkBinExpr(x, Operator.AND, y);
  }

  private static Expression not(Expression x) {
    if (x == BoolType.TRUE_CONST)
      return BoolType.FALSE_CONST;
    if (x == BoolType.FALSE_CONST)
      return BoolType.TRUE_CONST;
    if (x instanceof NotExpression)
      return ((NotExpression) x).getOperand();
    return new NotExpression(x);
  }

  private static Expression xor(Expression x, Expression y) {
    if (x == BoolType.FALSE_CONST)
      return y;
    if (y == BoolType.FALSE_CONST)
      return x;
    if (x == BoolType.TRUE_CONST)
      return not(y);
    if (y == BoolType.TRUE_CONST)
      return not(x);
    return BinaryExpression.mkBinExpr(x, Operator.XOR, y);
  }
}

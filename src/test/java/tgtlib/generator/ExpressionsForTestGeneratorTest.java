/*
 * Builds, through constructors rather than the parser, a fixed set of boolean expressions over the
 * two variables a and b. Generator tests share them by extending this abstract class.
 */
package tgtlib.generator;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpressionCreator;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.UnaryExpression;
import tgtlib.definitions.expression.type.BoolType;

/**
 * The expressions on which the tests of the generators run, over the boolean variables a and b.
 */
public abstract class ExpressionsForTestGeneratorTest {

  /**
   * Both a and b come from this single creator.
   */
  private static final IdExpressionCreator icc = new IdExpressionCreator();

  protected static final Expression a = icc.createIdExpression("a", BoolType.BOOLTYPE);
  protected static final Expression b = icc.createIdExpression("b", BoolType.BOOLTYPE);
  /**
   * Every compound expression reuses the same a and b objects, so an evaluator that binds a and b
   * covers all of them.
   */
  protected static final Expression aorb = BinaryExpression.mkBinExpr(a, Operator.OR, b);
  protected static final Expression aandb = BinaryExpression.mkBinExpr(a, Operator.AND, b);
  protected static final Expression axorb = BinaryExpression.mkBinExpr(a, Operator.XOR, b);
  /** has no model */
  protected static final Expression aandnota = BinaryExpression.mkBinExpr(a, Operator.AND, UnaryExpression.mkUnExpr(Operator.NOT, a));
}

package galranor.coverage.fault.mutators;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.CaseExpression;
import tgtlib.definitions.expression.DivExpression;
import tgtlib.definitions.expression.EqualsExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.ExpressionVisitor;
import tgtlib.definitions.expression.FunctionTerm;
import tgtlib.definitions.expression.GreaterEqualExpression;
import tgtlib.definitions.expression.GreaterThanExpression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.ImpliesExpression;
import tgtlib.definitions.expression.LessEqualExpression;
import tgtlib.definitions.expression.LessThanExpression;
import tgtlib.definitions.expression.MinusExpression;
import tgtlib.definitions.expression.ModuloExpression;
import tgtlib.definitions.expression.MultExpression;
import tgtlib.definitions.expression.NegExpression;
import tgtlib.definitions.expression.NextExpression;
import tgtlib.definitions.expression.NotEqualsExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.PlusExpression;
import tgtlib.definitions.expression.PrimedIdExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.expression.type.BoolType;

/**
 * Returns the mutants of the visited expression, mutation points taken in pre-order, left operand
 * first. Only the path to a mutation point is rebuilt; the rest is shared with the original.
 * <p>
 * The boolean connectives (and, or, xor, implies, not) are visited through; every other node is a
 * condition and is never entered. A fault class says what it does at a connective
 * ({@link #mutateNode}), at an operand of a connective ({@link #mutateOperand}) and at a condition
 * ({@link #mutateCondition}); by default nothing.
 */
public abstract class FaultExpressionVisitor implements ExpressionVisitor<List<Expression>> {

  /** The binary connectives around the node visited, innermost first. */
  private final Deque<BinaryExpression> enclosing = new ArrayDeque<BinaryExpression>();

  /** Mutants of the whole connective n, before those of its operands. */
  protected List<Expression> mutateNode(BinaryExpression n) {
    return Collections.emptyList();
  }

  /** Mutants, in place of n, made at its operand (other is the other operand). */
  protected List<Expression> mutateOperand(BinaryExpression n, Expression operand, Expression other) {
    return Collections.emptyList();
  }

  /** Mutants of the condition c. */
  protected List<Expression> mutateCondition(Expression c) {
    return Collections.emptyList();
  }

  /** n with its operand replaced by the mutant m of that operand. */
  protected Expression rebuildNot(NotExpression n, Expression m) {
    return new NotExpression(m);
  }

  private List<Expression> forBinary(BinaryExpression n) {
    List<Expression> result = new ArrayList<Expression>(mutateNode(n));
    Expression l = n.getFirstOperand(), r = n.getSecondOperand();
    enclosing.push(n);
    result.addAll(mutateOperand(n, l, r));
    for (Expression m : l.accept(this))
      result.add(BinaryExpression.mkBinExpr(m, n.getOperator(), r));
    result.addAll(mutateOperand(n, r, l));
    for (Expression m : r.accept(this))
      result.add(BinaryExpression.mkBinExpr(l, n.getOperator(), m));
    enclosing.pop();
    return result;
  }

  /**
   * The variables that may take the place of, or be added to, the variable x: those of the
   * smallest binary connective around x, in order of first appearance, but x.
   */
  protected List<IdExpression> candidates(IdExpression x) {
    BinaryExpression n = enclosing.peek();
    if (n == null)
      return Collections.emptyList();
    Set<IdExpression> vars = new LinkedHashSet<IdExpression>();
    collectVariables(n, vars);
    vars.remove(x);
    return new ArrayList<IdExpression>(vars);
  }

  private static void collectVariables(Expression e, Set<IdExpression> vars) {
    if (isVariable(e))
      vars.add((IdExpression) e);
    else if (isConnective(e)) {
      collectVariables(((BinaryExpression) e).getFirstOperand(), vars);
      collectVariables(((BinaryExpression) e).getSecondOperand(), vars);
    } else if (e instanceof NotExpression)
      collectVariables(((NotExpression) e).getOperand(), vars);
  }

  /** A boolean variable: an id but the constants true and false. */
  protected static boolean isVariable(Expression e) {
    return e instanceof IdExpression && e != BoolType.TRUE_CONST && e != BoolType.FALSE_CONST;
  }

  protected static boolean isConnective(Expression e) {
    return e instanceof AndExpression || e instanceof OrExpression || e instanceof XOrExpression
        || e instanceof ImpliesExpression;
  }

  /** A condition, possibly under some nots. */
  protected static boolean isLiteral(Expression e) {
    while (e instanceof NotExpression)
      e = ((NotExpression) e).getOperand();
    return !isConnective(e);
  }

  @Override
  public List<Expression> forAndExpression(AndExpression e) {
    return forBinary(e);
  }

  @Override
  public List<Expression> forOrExpression(OrExpression e) {
    return forBinary(e);
  }

  @Override
  public List<Expression> forXOrExpression(XOrExpression e) {
    return forBinary(e);
  }

  @Override
  public List<Expression> forImpliesExpression(ImpliesExpression e) {
    return forBinary(e);
  }

  @Override
  public List<Expression> forNotExpression(NotExpression e) {
    List<Expression> result = new ArrayList<Expression>();
    for (Expression m : e.getOperand().accept(this))
      result.add(rebuildNot(e, m));
    return result;
  }

  @Override
  public List<Expression> forIdExpression(IdExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forEqualsExpression(EqualsExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forNotEqualsExpression(NotEqualsExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forLessThanExpression(LessThanExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forLessEqualExpression(LessEqualExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forGreaterThanExpression(GreaterThanExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forGreaterEqualExpression(GreaterEqualExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forPlusExpression(PlusExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forMinusExpression(MinusExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forMultExpression(MultExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forDivExpression(DivExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forModuloExpression(ModuloExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forNegExpression(NegExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forNextExpression(NextExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forPrimedIdExpression(PrimedIdExpression e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forFunctionTerm(FunctionTerm e) {
    return mutateCondition(e);
  }

  @Override
  public List<Expression> forCaseExpression(CaseExpression e) {
    return mutateCondition(e);
  }
}

/*
 * Builds masking MC/DC test predicates from the boolean derivative of each decision.
 * getTestPredicates first lists the condition occurrences with collect. For each index i, it then
 * builds the decision twice through replace, with occurrence i set to true and to false. replace
 * walks the tree in the same order as collect, so index i names the same occurrence in both. The
 * xor of the two results, or XorSimplifier's result when enabled, becomes the requirement passed
 * to addPair.
 */
package galranor.coverage.mcdc;

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.coverage.fault.XorSimplifier;

import java.util.ArrayList;
import java.util.List;

import tgtlib.coverage.CoverageTreeFactory;
import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestPredicateFactory;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.type.BoolType;

/**
 * Masking MC/DC through the boolean derivative: a condition occurrence c decides the decision d
 * where d[c:=true] xor d[c:=false] holds (only that occurrence replaced). Each occurrence gives
 * "c and D" and "not c and D"; D is simplified when FaultCoverageBuilder.isSimplifyXor().
 */
public abstract class MaskingMCDCDerivCovBuilder<S, TC extends TestPredicate<?, ?>, Cov>
    extends SpecAnalyzerCovBuilder<Expression, S, TC, Cov> {

  protected MaskingMCDCDerivCovBuilder(SpecAnalyzer<Expression, S> specAn, CoverageTreeFactory<Cov> covFactory,
      TestPredicateFactory<TC> tcFactory) {
    super(specAn, covFactory, tcFactory);
  }

  @Override
  public String getCoveragePrefix() {
    return "MCDC_DERIV";
  }

  @Override
  protected List<NamedTerm> getTestPredicates(Expression decision) {
    List<NamedTerm> result = new ArrayList<NamedTerm>();
    List<IdExpression> conditions = new ArrayList<IdExpression>();
    // A variable that appears twice is collected twice, so each occurrence becomes its own
    // condition with its own index.
    collect(decision, conditions);
    for (int i = 0; i < conditions.size(); i++) {
      // The index sits in a fresh one-element array because replace counts it down across
      // recursive calls and uses it up. For "a and (b or a)" with i = 2, the second a is the one
      // replaced.
      Expression dT = replace(decision, new int[] { i }, BoolType.TRUE_CONST);
      Expression dF = replace(decision, new int[] { i }, BoolType.FALSE_CONST);
      // Example: for "a and b" with i = 0, dT is "true and b" and dF is "false and b". Their xor
      // holds exactly when b is true, which is when a decides the result.
      Expression d = FaultCoverageBuilder.isSimplifyXor() ? XorSimplifier.simplify(dT, dF)
          : BinaryExpression.mkBinExpr(dT, Operator.XOR, dF);
      addPair(result, i, conditions.get(i), d);
    }
    return result;
  }

  private static void collect(Expression e, List<IdExpression> conditions) {
    // Must visit nodes in the same order and under the same tests as replace, otherwise indices
    // would name different occurrences. Constants and other atoms are skipped.
    if (isCondition(e))
      conditions.add((IdExpression) e);
    else if (e instanceof NotExpression)
      collect(((NotExpression) e).getOperand(), conditions);
    else if (isConnective(e)) {
      collect(((BinaryExpression) e).getFirstOperand(), conditions);
      collect(((BinaryExpression) e).getSecondOperand(), conditions);
    }
  }

  /** e with its k[0]-th condition occurrence replaced by val. */
  private static Expression replace(Expression e, int[] k, Expression val) {
    if (isCondition(e))
      return k[0]-- == 0 ? val : e;
    if (e instanceof NotExpression) {
      Expression o = ((NotExpression) e).getOperand(), o2 = replace(o, k, val);
      // An operand without the replaced occurrence comes back as the same object, so the node is
      // reused instead of rebuilt.
      return o2 == o ? e : new NotExpression(o2);
    }
    if (isConnective(e)) {
      BinaryExpression b = (BinaryExpression) e;
      Expression l = replace(b.getFirstOperand(), k, val), r = replace(b.getSecondOperand(), k, val);
      return l == b.getFirstOperand() && r == b.getSecondOperand() ? e
          : BinaryExpression.mkBinExpr(l, b.getOperator(), r);
    }
    // Any other node kind is kept as is, and condition occurrences beneath it are neither counted
    // nor replaced.
    return e;
  }
}

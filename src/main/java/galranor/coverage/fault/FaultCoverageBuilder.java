package galranor.coverage.fault;

import atgt.coverage.TestCondition;
import atgt.coverage.tpstatus.TestConditionState;

import java.util.List;

import tgtlib.coverage.CoverageBuilder;
import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.TestPredicateFactory;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;

/**
 * Builds a coverage with one test predicate per mutant of the specification: the predicate is
 * satisfied by the inputs on which the specification and the mutant differ.
 */
public abstract class FaultCoverageBuilder<Q, TC extends TestCondition<?>, Cov, R extends Expression> implements CoverageBuilder<Q, Cov> {

  /**
   * When true the condition "spec xor mutant" is replaced by an equivalent smaller formula without
   * the context that spec and mutant share. Read when a tree is built.
   */
  private static volatile boolean simplifyXor = false;

  private final TestPredicateFactory<TC> tcFactory;

  protected FaultCoverageBuilder(TestPredicateFactory<TC> tcFactory) {
    this.tcFactory = tcFactory;
  }

  public static boolean isSimplifyXor() {
    return simplifyXor;
  }

  public static void setSimplifyXor(boolean simplify) {
    simplifyXor = simplify;
  }

  /** The named mutants of e, in the order their predicates take in the coverage. */
  protected abstract List<NamedTerm> getMutants(R e);

  /**
   * The predicate named name that tells original from mutant: "original xor mutant", with the
   * original as first operand, or its simplified form when simplifyXor is set. A mutant identical
   * to the original cannot be told from it: its predicate is unfeasible from the start.
   */
  protected TC makeTestPredicate(Expression original, Expression mutant, String name) {
    Expression cond = simplifyXor ? XorSimplifier.simplify(original, mutant)
        : BinaryExpression.mkBinExpr(original, Operator.XOR, mutant);
    TC tc = tcFactory.build(name, cond);
    if (mutant.equals(original))
      tc.setStatus(TestConditionState.UNFEASIBLE);
    return tc;
  }
}

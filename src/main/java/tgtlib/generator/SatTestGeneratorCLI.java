/*
 * Builds the input for a SAT solver program by and-ing a test predicate's condition with each
 * axiom body. A run on a single-predicate input is handed on to the per-predicate runModelChecker
 * that concrete generators implement.
 */
package tgtlib.generator;

import java.util.Collection;
import java.util.List;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.specification.Axiom;

/**
 * A generator that runs a SAT solver program on the condition of a test predicate and the axioms.
 */
public abstract class SatTestGeneratorCLI<Q extends TestPredicate<?, ?>, T extends TestSequence<?>>
    extends ExternalToolTGen<Q, T, TestPredMCInput<Q>> {

  protected final List<? extends Variable> inputs;
  protected final Collection<Axiom> axioms;

  protected SatTestGeneratorCLI(TestSequenceFactory<T, ? super Q> q, List<? extends Variable> inputs, Collection<Axiom> axioms) {
    super(q);
    this.inputs = inputs;
    this.axioms = axioms;
  }

  /**
   * The condition of tp and every axiom.
   */
  protected Expression extractExpression(Q tp) {
    Expression e = tp.getCondition();
    // The axioms may be null; then the bare condition is returned.
    if (axioms != null) {
      for (Axiom a : axioms) {
        // Folds left in iteration order: condition c with axioms a1, a2 gives
        // mkBinExpr(mkBinExpr(c, AND, a1), AND, a2).
        e = BinaryExpression.mkBinExpr(e, Operator.AND, a.getBody());
      }
    }
    return e;
  }

  @Override
  public MCExecutionResultReader runModelChecker(TestPredMCInput<Q> in) throws ModelCheckerExecutionException {
    // Unwraps the single predicate and delegates to runModelChecker(Q).
    return runModelChecker(in.tc);
  }
}

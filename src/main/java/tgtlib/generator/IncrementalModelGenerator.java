package tgtlib.generator;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.expression.Expression;

/**
 * A generator that keeps its solver context: after a first run, more conditions can be added to
 * it, and the model then satisfies all the added ones.
 */
public interface IncrementalModelGenerator<Q extends TestPredicate<?, ?>, T extends TestSequence<?>, R extends MCExecutionResult> {

  /**
   * ADDED: the condition is kept, and later ones are added to it. REFUSED: it contradicts the
   * context, which stays as it was.
   */
  enum AssertPlusResult { ADDED, REFUSED }

  /**
   * Starts a new context with the condition.
   */
  R runModelChecker(Expression e) throws ModelCheckerExecutionException;

  MCAnalysisResult analyses(R run);

  AssertPlusResult andAlso(R firstRun, Expression tpExpr, String tpName);

  T buildTestFor(Q tp, R run);
}

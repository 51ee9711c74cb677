package tgtlib.generator;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;

/**
 * A generator that runs an external tool on an input I and reads the test from its output.
 */
public abstract class ExternalToolTGen<Q extends TestPredicate<?, ?>, T extends TestSequence<?>, I extends MCInput<?>>
    extends TestSequenceGenerator<Q, T, MCExecutionResultReader> {

  protected ExternalToolTGen(TestSequenceFactory<T, ? super Q> q) {
    super(q);
  }

  public abstract MCExecutionResultReader runModelChecker(I input) throws ModelCheckerExecutionException;

  /**
   * The output is read once, so analysis and test building are done together in
   * {@link #analyses(MCExecutionResultReader, TestSequence)}.
   */
  @Override
  public MCAnalysisResult analyses(MCExecutionResultReader in) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void buildTest(MCExecutionResultReader in, T test) {
    throw new UnsupportedOperationException();
  }

  @Override
  public abstract MCAnalysisResult analyses(MCExecutionResultReader in, T test);
}

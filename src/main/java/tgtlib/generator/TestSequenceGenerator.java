package tgtlib.generator;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.util.Pair;

/**
 * Generates a test for a test predicate Q by running a solver (giving a result R) and building the
 * test T from its answer.
 */
public abstract class TestSequenceGenerator<Q extends TestPredicate<?, ?>, T extends TestSequence<?>, R extends MCExecutionResult> {

  private static final Logger logger = Logger.getLogger(TestSequenceGenerator.class);

  protected final TestSequenceFactory<T, ? super Q> testSeqFactory;

  protected TestSequenceGenerator(TestSequenceFactory<T, ? super Q> factory) {
    this.testSeqFactory = factory;
  }

  /**
   * Prepares the solver. Callers call it before the first run.
   */
  public abstract void initResources();

  protected abstract R runModelChecker(Q tp) throws ModelCheckerExecutionException;

  public abstract MCAnalysisResult analyses(R in);

  /**
   * Fills the test with the model in the result.
   */
  public abstract void buildTest(R in, T test);

  /**
   * Analyses the result and, if a test is found, builds it.
   */
  public MCAnalysisResult analyses(R in, T test) {
    MCAnalysisResult res = analyses(in);
    if (res.isTestFound()) {
      buildTest(in, test);
    }
    return res;
  }

  /**
   * Runs the solver for tp and returns the analysis with the test (which has no state unless a
   * test was found). The result of the run is closed if the analysis left it open.
   */
  public Pair<MCAnalysisResult, T> executeAndAnalyze(Q tp) throws ModelCheckerExecutionException {
    R run = runModelChecker(tp);
    try {
      T test = testSeqFactory.buildTestSequence(tp);
      MCAnalysisResult res = analyses(run, test);
      logger.debug(tp.getName() + ": " + res);
      return new Pair<MCAnalysisResult, T>(res, test);
    } finally {
      if (run.isValid()) {
        run.close();
      }
    }
  }

  /**
   * Builds the test for tp from a result whose analysis found a test.
   */
  public T buildTestFor(Q tp, R run) {
    T test = testSeqFactory.buildTestSequence(tp);
    buildTest(run, test);
    return test;
  }
}

package atgt.generator.testsuite;

import atgt.coverage.TestCondition;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSuite;
import tgtlib.generator.TestSequenceGenerator;

/**
 * Generates a test suite S with a test sequence generator.
 */
public abstract class AsmTestSuiteGenerator<TC extends TestCondition<T>, T extends TestSequence<?>, S extends TestSuite<TC, T>> {

	private static final Logger logger = Logger.getLogger(AsmTestSuiteGenerator.class);

	protected final TestSequenceGenerator<TC, T, ?> generator;

	private final TestSuiteFactory<S> suiteFactory;

	private S result;

	protected AsmTestSuiteGenerator(TestSequenceGenerator<TC, T, ?> generator, TestSuiteFactory<S> suiteFactory) {
		this.generator = generator;
		this.suiteFactory = suiteFactory;
	}

	/**
	 * Generates the tests in the caller's thread; getRunResult then returns them.
	 */
	public void generateTestsWait() {
		S ts = suiteFactory.createTestSuite();
		generator.initResources();
		generate(ts);
		logger.debug(ts.size() + " tests generated");
		result = ts;
	}

	/**
	 * Adds the generated tests to ts.
	 */
	protected abstract void generate(S ts);

	public S getRunResult() {
		return result;
	}
}

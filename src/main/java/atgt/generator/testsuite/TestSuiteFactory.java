package atgt.generator.testsuite;

/**
 * Creates the (empty) test suite a test suite generator fills.
 */
public interface TestSuiteFactory<S> {

	S createTestSuite();
}

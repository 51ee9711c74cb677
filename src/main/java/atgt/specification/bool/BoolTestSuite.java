/*
 * A test suite of boolean conditions and tests, with one shared factory that creates a new empty
 * suite on each call.
 */
package atgt.specification.bool;

import atgt.generator.testsuite.TestSuiteFactory;

import tgtlib.definitions.TestSuite;

public class BoolTestSuite extends TestSuite<BoolTestCondition, BoolTest> {

	private static final TestSuiteFactory<BoolTestSuite> suiteFactory = new TestSuiteFactory<BoolTestSuite>() {
		@Override
		public BoolTestSuite createTestSuite() {
			return new BoolTestSuite();
		}
	};

	/**
	 * The same factory instance is returned on every call.
	 */
	public static TestSuiteFactory<BoolTestSuite> getBoolTestSuiteFactory() {
		return suiteFactory;
	}
}

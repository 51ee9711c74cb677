package atgt.specification.bool;

import atgt.coverage.AsmTestSequence;
import atgt.coverage.TestCondition;

import tgtlib.definitions.TestSequenceFactory;

/**
 * A test of a boolean specification: one state assigning every variable.
 */
public class BoolTest extends AsmTestSequence<BoolTestCondition> {

	/**
	 * Raw, so it also builds tests for collections of conditions.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static final TestSequenceFactory<BoolTest, BoolTestCondition> factory = new TestSequenceFactory() {
		@Override
		public Object buildTestSequence(Object tp) {
			return new BoolTest((TestCondition<?>) tp);
		}
	};

	public BoolTest(TestCondition<?> generatedFor) {
		super(generatedFor);
	}
}

package atgt.coverage;

import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;

/**
 * A test generated for a test condition (or for a collection of them).
 */
public class AsmTestSequence<Q extends TestCondition<?>> extends TestSequence<Q> {

	/**
	 * Raw, so it also builds tests for collections of conditions.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static final TestSequenceFactory<AsmTestSequence, AsmTestCondition> factory = new TestSequenceFactory() {
		@Override
		public Object buildTestSequence(Object tp) {
			return new AsmTestSequence((TestCondition<?>) tp);
		}
	};

	public AsmTestSequence(TestCondition<?> generatedFor) {
		super(generatedFor);
	}
}

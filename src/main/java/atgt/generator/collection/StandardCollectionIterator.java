package atgt.generator.collection;

import atgt.coverage.TestCondition;
import atgt.coverage.tpstatus.TestConditionState;

import tgtlib.generator.ordering.TPProcessor;

/**
 * Gives the queued test conditions of a sequence, in its order, skipping the others.
 */
public class StandardCollectionIterator<TC extends TestCondition<?>, CTC extends CollectedTestCondition<TC, ?>> implements CollectionIterator<TC, CTC> {

	protected TPProcessor<TC> testCondsSeq;

	protected StandardCollectionIterator(TPProcessor<TC> tp) {
		this.testCondsSeq = tp;
	}

	@Override
	public TC getNextCandidate(CTC c) {
		TC next;
		do {
			next = testCondsSeq.next();
		} while (next != null && next.getStatus() != TestConditionState.Queued);
		return next;
	}
}

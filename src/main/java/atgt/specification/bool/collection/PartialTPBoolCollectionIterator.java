/*
 * Base for boolean collection iterators that draw test conditions from the inherited testCondsSeq
 * sequence, leaving the per-collection choice to subclasses.
 */
package atgt.specification.bool.collection;

import atgt.coverage.tpstatus.TestConditionState;
import atgt.generator.collection.StandardCollectionIterator;
import atgt.specification.bool.BoolTestCondition;

import tgtlib.generator.ordering.TPProcessor;

abstract class PartialTPBoolCollectionIterator extends StandardCollectionIterator<BoolTestCondition, CollectedBooleanTC> {
    protected PartialTPBoolCollectionIterator(TPProcessor<BoolTestCondition> tp) {
        super(tp);
    }

    @Override
    abstract public BoolTestCondition getNextCandidate(CollectedBooleanTC c);

    /**
     * Advances the sequence past covered conditions and returns the first one still Queued, or
     * null once the sequence ends. Skipped entries are consumed, and any other status is caught
     * only by the assertion.
     */
    protected BoolTestCondition getNextQuequed(CollectedBooleanTC collect) {
        BoolTestCondition next;
        do {
            next = testCondsSeq.next();
            if (next==null || next.getStatus()== TestConditionState.Queued) return next;
            assert next.getStatus()== TestConditionState.Covered;
        } while (next!=null);
        return next;
    }
}

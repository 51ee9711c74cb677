/*
 * Caps every boolean collection at maxTP test conditions. Below the cap, it hands out the next
 * queued condition; at the cap, it returns null. A factory wraps a fresh iterator in a
 * caller-chosen collector class, and a static setter changes the cap for all instances.
 */
package atgt.specification.bool.collection;

import atgt.generator.collection.TPCollectorFactory;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.specification.bool.BoolTestCondition;

import java.util.Collection;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.type.Variable;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.generator.ordering.TPProcessor;
import tgtlib.specification.Axiom;

public class TillNCollIterator extends PartialTPBoolCollectionIterator {

    private static final Logger log = Logger.getLogger(TillNCollIterator.class);
    private static int maxTP = 10;

    protected TillNCollIterator(TPProcessor<BoolTestCondition> tp) {
        super(tp);
    }

    @Override
    public BoolTestCondition getNextCandidate(CollectedBooleanTC c) {
        // With the default 10, a collection of 9 gets one more queued condition and one of 10 gets
        // null. Lowering maxTP below an existing collection's size trips this assertion when
        // assertions are enabled.
        assert (c.size()<=maxTP);
        if (c.size()<maxTP) {
            return getNextQuequed(c);
        }
        return null;
    }

    public static TPCollectorFactory getTillNFactory(final Class<? extends TPBooleanCompatibleCollector> collectorClazz) {
        return new BooleanCollectorFactory() {
            @Override
            public TPCompatibleCollector build(Iterable<? extends Variable> vars, Collection<Axiom> _axioms, TestSequenceGenerator<BoolTestCondition, ?, ?> tsg, TPProcessor<BoolTestCondition> tp) {
                return super.buildCollector(collectorClazz,
                        new TillNCollIterator(tp), tsg
                );
            }
        };
    }

    public static void setMaxTP(int maxTP) {
        assert maxTP>=1;
        TillNCollIterator.maxTP = maxTP;
    }
}

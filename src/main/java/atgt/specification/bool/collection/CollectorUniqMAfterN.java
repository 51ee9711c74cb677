/*
 * Chooses the next test condition to add to a boolean collection in two phases. While the
 * collection holds at most afterTP conditions, it takes the next queued one in order. Beyond that,
 * it defers to the inherited candidate choice. A factory wraps this iterator in a caller-chosen
 * collector class, and a static setter tunes the threshold.
 */
package atgt.specification.bool.collection;

import atgt.generator.collection.TPCollectorFactory;
import atgt.specification.bool.BoolTestCondition;

import java.util.Collection;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.type.Variable;
import tgtlib.generator.MCInput;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.generator.ordering.TPProcessor;
import tgtlib.specification.Axiom;

public class CollectorUniqMAfterN extends  BoolCollectorTillUniqueModel {

    /**
     * Shared by all instances and read on every call, so setAfterTP also affects collections in
     * progress. With the default 1, a collection of size 0 or 1 gets the next queued condition and
     * one of size 2 goes to the superclass.
     */
    private static int afterTP = 1;
    private static final Logger log = Logger.getLogger(CollectorUniqMAfterN.class);

    protected CollectorUniqMAfterN(TPProcessor<BoolTestCondition> tp, TestSequenceGenerator<BoolTestCondition,?,?> tsg) {
        super(tp, tsg);
    }

    @Override
    public BoolTestCondition getNextCandidate(CollectedBooleanTC c) {
        if (c.size() <= afterTP) {
            BoolTestCondition res = getNextQuequed(c);
            log.debug("size "+c.size()+"<="+afterTP+" returning next in queue: "+res+" status "+((res!=null)?res.getStatusDescription():""));
            return res;
        }
        BoolTestCondition nextCandidate = super.getNextCandidate(c);
        log.debug("size "+c.size()+">"+afterTP+" checking unique model : "+nextCandidate+" status "+((nextCandidate!=null)?nextCandidate.getStatusDescription():""));
        return nextCandidate;
    }

    /**
     * The variables and axioms passed to build are ignored; each build creates a fresh iterator
     * over tp and passes it with tsg to buildCollector.
     */
    public static TPCollectorFactory getCollectorFactory(final Class<? extends TPBooleanCompatibleCollector> collectorClazz) {
        return new BooleanCollectorFactory() {
            @Override
            public TPBooleanCompatibleCollector<MCInput<BoolTestCondition>> build(Iterable<? extends Variable> vars, Collection<Axiom> _axioms, TestSequenceGenerator<BoolTestCondition, ?, ?> tsg, TPProcessor<BoolTestCondition> tp) {
                return super.buildCollector(collectorClazz,
                        new CollectorUniqMAfterN(tp, tsg), tsg
                );
            }
        };
    }

    public static void setAfterTP(int x) {
        assert x>=1;
        afterTP=x;
    }
}

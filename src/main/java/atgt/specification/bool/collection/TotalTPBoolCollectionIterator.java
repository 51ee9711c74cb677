/*
 * Builds collector factories whose iterator adds no selection rule of its own, relying entirely on
 * the candidate logic inherited from StandardCollectionIterator over the given processor.
 */
package atgt.specification.bool.collection;

import atgt.generator.collection.StandardCollectionIterator;
import atgt.generator.collection.TPCollectorFactory;
import atgt.specification.bool.BoolTestCondition;

import java.util.Collection;

import tgtlib.definitions.expression.type.Variable;
import tgtlib.generator.MCInput;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.generator.ordering.TPProcessor;
import tgtlib.specification.Axiom;

/**
 * @Description:TPCollectionIterator that returns a candidate for each input test predicate
 */
public class TotalTPBoolCollectionIterator extends StandardCollectionIterator<BoolTestCondition,  CollectedBooleanTC> {
	
	protected TotalTPBoolCollectionIterator(TPProcessor<BoolTestCondition> tp) {
		super(tp);
	}

	/**
	 * Each build ignores the variables and axioms, creates a new iterator over tp, and passes it
	 * with tsg to buildCollector for the requested collector class.
	 */
	public static TPCollectorFactory getFactory(final Class<? extends TPBooleanCompatibleCollector> collectorClazz) {
		return new BooleanCollectorFactory() {
			@Override
			public TPBooleanCompatibleCollector<MCInput<BoolTestCondition>> build(Iterable<? extends Variable> vars, Collection<Axiom> _axioms, TestSequenceGenerator<BoolTestCondition, ?, ?> tsg, TPProcessor<BoolTestCondition> tp) {
				TotalTPBoolCollectionIterator iterator = new TotalTPBoolCollectionIterator(tp);
				return super.buildCollector(collectorClazz, iterator ,tsg);
			}
		};
	}

}

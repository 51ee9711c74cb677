package atgt.generator.collection;

import atgt.coverage.TestCondition;

import java.util.Collection;

import tgtlib.definitions.expression.type.Variable;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.generator.ordering.TPProcessor;
import tgtlib.specification.Axiom;

/**
 * Builds the collector of the test conditions given by tp, for a specification.
 */
public abstract class TPCollectorFactory<TC extends TestCondition<?>> {

	@SuppressWarnings("rawtypes")
	public abstract TPCompatibleCollector build(Iterable<? extends Variable> vars, Collection<Axiom> axioms,
			TestSequenceGenerator<TC, ?, ?> generator, TPProcessor<TC> tp);
}

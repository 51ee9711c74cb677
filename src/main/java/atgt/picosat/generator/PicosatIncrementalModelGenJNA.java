/*
 * Declares a picosat generator as incremental but refuses every incremental request: andAlso
 * returns REFUSED whatever prior run, expression and name it is given.
 */
package atgt.picosat.generator;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.Expression;
import tgtlib.generator.IncrementalModelGenerator;

public class PicosatIncrementalModelGenJNA<Q extends TestPredicate<T, ?>,T extends TestSequence<Q>>
	extends PicosatModelGenJNA<Q, T> implements IncrementalModelGenerator<Q,T,PicosatExecResult>{

	public PicosatIncrementalModelGenJNA(TestSequenceFactory<T, Q> factory) {
		// Only the factory is passed on; the other two superclass arguments are null.
		super(factory, null, null);
	}
	

	@Override
	public IncrementalModelGenerator.AssertPlusResult andAlso(PicosatExecResult firstRun,
			Expression expr, String tpName) {
		return IncrementalModelGenerator.AssertPlusResult.REFUSED;
	}
}

/*
 * Concrete YicesModelGen that adds no behaviour of its own; solving, including which command is
 * run, is all inherited.
 */
package atgt.combinatorial.yices;

import java.util.Collection;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.specification.Axiom;

/**
 * Starts one melbelio process for each test predicate.
 */
public class YicesModelGenExec<Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>>
		extends YicesModelGen<Q, T> {

	public YicesModelGenExec(Collection<? extends Variable> md, Collection<Axiom> axs, TestSequenceFactory<T, Q> q) {
		// YicesModelGen passes md, axs and q on to Z3CliModelGen, then sets the command to
		// melbelio.
		super(md, axs, q);
	}

}

package atgt.combinatorial.yices;

import java.util.Collection;

import org.apache.log4j.Logger;

import atgt.z3.generator.cli.Z3CliModelGen;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.specification.Axiom;

/**
 * Finds a test by running melbelio at the command line. It speaks the SMT-LIB text of
 * Z3CliModelGen: declarations, axioms and predicate go to its standard input, and its answer
 * "sat (model (define-fun NAME () TYPE VALUE) ...)" or "unsat" is read back as one state.
 */
public abstract class YicesModelGen<Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>>
		extends Z3CliModelGen<Q, T> {

	static final Logger logger = Logger.getLogger(YicesModelGen.class);

	protected YicesModelGen(Collection<? extends Variable> md, Collection<Axiom> axs, TestSequenceFactory<T, Q> q) {
		super(md, axs, q);
		// Run by name, so melbelio must be found on the PATH. It reads the commands from standard
		// input.
		z3ExecCmd = new String[] {"melbelio"};
	}

}

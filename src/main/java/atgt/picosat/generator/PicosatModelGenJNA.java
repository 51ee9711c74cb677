package atgt.picosat.generator;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.SatSolverTestGenLib;
import tgtlib.specification.Axiom;

/**
 * Finds a test by solving the CNF of the predicate and the axioms with the picosat library through
 * JNA. The solver of the last run is kept until the next run, since buildTest reads its model.
 */
public class PicosatModelGenJNA<Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>>
		extends SatSolverTestGenLib<Q, T, PicosatExecResult> {

	static final Logger logger = Logger.getLogger(PicosatModelGenJNA.class);

	/**
	 * picosat_sat answers 10 (satisfiable), 20 (unsatisfiable) or 0 (unknown); picosat_deref
	 * gives 1, -1 or 0, and may only be called after 10 (otherwise picosat aborts the process).
	 */
	public interface PicosatLibrary extends Library {
		PicosatLibrary INSTANCE = (PicosatLibrary) Native.loadLibrary("picosat", PicosatLibrary.class);

		Pointer picosat_init();

		void picosat_adjust(Pointer solver, int max_idx);

		/** adds a literal to the current clause; 0 ends the clause */
		int picosat_add(Pointer solver, int lit);

		int picosat_sat(Pointer solver, int decision_limit);

		int picosat_deref(Pointer solver, int lit);

		void picosat_reset(Pointer solver);
	}

	private static final PicosatLibrary picosat = PicosatLibrary.INSTANCE;

	private Pointer solver;

	public PicosatModelGenJNA(TestSequenceFactory<T, ? super Q> q, List<? extends Variable> ids,
			CNFExprConverter.CNFExprConverterFactory cnfConverterFactory, Collection<Axiom> cc) {
		super(q, ids, cc, cnfConverterFactory);
	}

	public PicosatModelGenJNA(TestSequenceFactory<T, ? super Q> q, List<? extends Variable> ids,
			CNFExprConverter.CNFExprConverterFactory cnfConverterFactory) {
		this(q, ids, cnfConverterFactory, Collections.<Axiom>emptyList());
	}

	@Override
	public void initResources() {
	}

	@Override
	public PicosatExecResult runModelChecker(Expression condition) {
		for (Axiom c : constraints) {
			condition = BinaryExpression.mkBinExpr(condition, Operator.AND, c.getBody());
		}
		Dimacs dimacs = cnfConverterFactory.getCNFExprConverter().getCNF(condition).toDimacs(variables);
		logger.debug("running picosat with " + dimacs);
		if (solver != null) {
			picosat.picosat_reset(solver);
		}
		solver = picosat.picosat_init();
		picosat.picosat_adjust(solver, dimacs.getIDs().size());
		for (int[] clause : dimacs.getClauses()) {
			for (int lit : clause) {
				picosat.picosat_add(solver, lit);
			}
			picosat.picosat_add(solver, 0);
		}
		return new PicosatExecResult(dimacs, picosat.picosat_sat(solver, -1));
	}

	@Override
	public MCAnalysisResult analyses(PicosatExecResult in) {
		switch (in.getResult()) {
		case SATISFIABLE:
			return MCAnalysisResult.found();
		case UNSATISFIABLE:
			logger.debug("infeasible");
			return MCAnalysisResult.unfeasible();
		default:
			return MCAnalysisResult.notFound("picosat answered unknown");
		}
	}

	/**
	 * One state with every variable: its value in the model of the last run (read only if that
	 * run was satisfiable), or a random value.
	 */
	@Override
	public void buildTest(PicosatExecResult in, T tp) {
		tp.addState();
		List<?> ids = in.getDimacs().getIDs();
		for (Variable v : variables) {
			int i = ids.indexOf(v.getIdExpression());
			int val = i < 0 || in.getResult() != PicosatExecResult.ExecResult.SATISFIABLE ? 0 : picosat.picosat_deref(solver, i + 1);
			tp.addAssignment(v, Boolean.toString(val == 0 ? rnd.nextBoolean() : val > 0));
		}
	}
}

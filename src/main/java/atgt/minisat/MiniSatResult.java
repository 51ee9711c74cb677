package atgt.minisat;

import minisat.MinisatSolver;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.SatExecutionResult;

/**
 * The answer of minisat. It keeps the solver, whose model gives the values, reachable: the native
 * solver is disposed when the MinisatSolver is collected.
 */
public class MiniSatResult extends SatExecutionResult {

	private final boolean satisfiable;
	private final MinisatSolver solver;
	private final Dimacs dimacs;
	private boolean valid = true;

	public MiniSatResult(boolean satisfiable, MinisatSolver solver, Dimacs dimacs) {
		this.satisfiable = satisfiable;
		this.solver = solver;
		this.dimacs = dimacs;
	}

	public boolean isSatisfiable() {
		return satisfiable;
	}

	/**
	 * "true" or "false" as the model gives id, null if the model leaves it undefined or id is not
	 * in the dimacs.
	 */
	public String getValue(IdExpression id) {
		int i = dimacs.getIDs().indexOf(id);
		return i < 0 ? null : solver.modelValue(i).toBooleanString();
	}

	@Override
	public void close() {
		valid = false;
	}

	@Override
	public boolean isValid() {
		return valid;
	}
}

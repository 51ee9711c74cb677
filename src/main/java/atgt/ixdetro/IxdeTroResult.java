package atgt.ixdetro;

import ixdetro.IxdetroSolver;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.SatExecutionResult;

/**
 * The answer of ixdetro. It keeps the solver, whose model gives the values, reachable: the native
 * solver is disposed when the IxdetroSolver is collected.
 */
public class IxdeTroResult extends SatExecutionResult {

	private final boolean satisfiable;
	private final IxdetroSolver solver;
	private final Dimacs dimacs;
	private boolean valid = true;

	public IxdeTroResult(boolean satisfiable, IxdetroSolver solver, Dimacs dimacs) {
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

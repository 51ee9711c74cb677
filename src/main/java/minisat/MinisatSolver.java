package minisat;

import java.nio.IntBuffer;

import minisat.from_fmlab.SyrorexLibrary;
import minisat.from_fmlab.SyrorexLibrary.Solver;

public class MinisatSolver {
	static public enum l_bool {
		l_true("true"),
		/**
		 * l_undef has no boolean string, so toBooleanString returns null for it.
		 */
		l_undef(null),
		l_false("false");
		String boolString;
		l_bool(String s){
			boolString = s;
		}
		public String toBooleanString(){
			return boolString;
		}
	}
	static SyrorexLibrary library = SyrorexLibrary.INSTANCE;
	private Solver solver = library.mkSolver();
	
	/**
	 * The native solver is disposed only here, when this object is garbage collected.
	 */
	protected void finalize() throws Throwable {
		library.dispose(solver);
		super.finalize();
	}
	public int newVariable(){
		return library.newVar(solver);
	}
	public void addClause(Clause c){
		// Literals cross to native code as parallel arrays: for (-a || b) with a=0, b=1, vars is
		// {0,1} and signs is {1,0}.
		int[] vars = new int[c.size()];
		int[] signs = new int[c.size()];
		int i = 0;
		for(Lit l : c){
			vars[i] = l.var;
			signs[i] = l.sign ? 1 : 0;
			i++;
		}
		library.addClause(solver,
				          IntBuffer.wrap(vars),
				          IntBuffer.wrap(signs),
				          c.size());
	}
	/**
	 * Solve the current minisat instance
	 * @return true if the problem is SAT, false ortherwise.
	 */
	public boolean solve(){
		return library.solve(solver);
	}
	/**
	 * Return the value of a variable in the current model
	 * 
	 * @param var The index of a variable in this solver instance
	 * @return l_true or l_false as assigned in the model, l_undef if unassigned
	 */
	public l_bool modelValue(int var){
		// Native values are -1, 0 and 1, mapped to false, undef and true.
		int res = library.modelValue(solver, var);
		if (res ==  SyrorexLibrary.false_val)
			return l_bool.l_false;
		else if (res ==  SyrorexLibrary.true_val )
			return l_bool.l_true;
		else {
			assert res == SyrorexLibrary.undef_val;
			return l_bool.l_undef;
		}
	}
}

/*
 * Wraps a solver exit code and the DIMACS it was run on into a result object. The constructor maps
 * the code to one of three states and throws a RuntimeException for any other value; close does
 * nothing and isValid always returns true.
 */
package atgt.picosat.generator;

import org.apache.log4j.Logger;

import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.SatExecutionResult;

public class PicosatExecResult extends SatExecutionResult{	
	
	enum ExecResult{UNSATISFIABLE,SATISFIABLE,UNKNOWN};
	private static final Logger log = Logger.getLogger(PicosatExecResult.class);

	ExecResult result;
	Dimacs dimacs;
	
	public PicosatExecResult(Dimacs dimacs, int res){		
		this.dimacs=dimacs;
		// Codes 10 and 20 follow the usual SAT-solver exit convention; for example, res=20 yields
		// UNSATISFIABLE, and 0 yields UNKNOWN.
		switch (res){
		case 0: result = ExecResult.UNKNOWN; break;
		case 10: result = ExecResult.SATISFIABLE; break;
		case 20: result = ExecResult.UNSATISFIABLE; break;
		default: throw new RuntimeException(" what result is this ?"+res);
		}
	}

	@Override
	public void close() {
		// not needed
	}

	/**
	 * @return the result
	 */
	public ExecResult getResult() {
		return result;
	}	
	
	/**
	 * @return assigned dimacs
	 */
	public Dimacs getDimacs() {
		return dimacs;
	}

	@Override
	public boolean isValid() {
		return true;
	}
	
	
	
	
}

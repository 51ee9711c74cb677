package atgt.picosat.generator;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.MCExecutionResultReader;

/**
 * Holds the output of the picosat command-line tool together
 * with the ids of the DIMACS that was given to it, so that the
 * numbers assigned to each literal can be mapped back to ids.
 * 
 *
 */
public class PicosatCLIExecresult extends MCExecutionResultReader {
	/**
	 * Position n holds the id of DIMACS variable n+1, so literal 3 or -3 maps to ids.get(2).
	 */
	List<IdExpression> ids;
		
	public PicosatCLIExecresult(StringBuffer sb, Dimacs dimacs){
		this(new StringReader(sb.toString()), dimacs);
	}
	
	/**
	 * The ids are taken from the same Dimacs that was fed to picosat, so literal numbers line up.
	 */
	private PicosatCLIExecresult(Reader in, Dimacs dimacs){
		super(in);
		this.ids = dimacs.getIDs();
	}

}

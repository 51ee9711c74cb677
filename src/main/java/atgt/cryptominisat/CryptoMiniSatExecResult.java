/*
 * Holds the outcome of one solver run. The whole output text goes to the reader base class, while
 * the status line and the joined model line are kept without their two-character prefix, beside
 * the variable list of the DIMACS encoding that maps model literals back to identifiers.
 */
package atgt.cryptominisat;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.MCExecutionResultReader;

public class CryptoMiniSatExecResult extends MCExecutionResultReader {
	
	List<IdExpression> ids;
	String vLine;
	
	private String sLine; 

	public CryptoMiniSatExecResult(StringBuffer sb, Dimacs dimacs, String sLine, String vLine) {
		this(new StringReader(sb.toString()), dimacs.getIDs());
		
		assert sLine != null;
		assert sLine.startsWith("s ");
		
		this.sLine = sLine.substring(2);
		assert this.sLine.equals("SATISFIABLE") || this.sLine.equals("UNSATISFIABLE");
		
		assert vLine == null || vLine.startsWith("v ");
		// Stays null when the solver printed no model line.
		if (vLine != null) this.vLine = vLine.substring(2);
	}

	private CryptoMiniSatExecResult(Reader in, List<IdExpression> idList) {
		super(in);
		ids = idList;
	}


	@Override
	public void close() {		
	}

	@Override
	public boolean isValid() {
		return true;
	}

	public boolean isSat() {		
		return sLine.equals("SATISFIABLE");
	}

}

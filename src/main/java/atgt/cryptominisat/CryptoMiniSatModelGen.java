/*
 * Generates a test by handing the CNF of a test predicate to an external solver and reading back
 * its answer. runModelChecker writes the DIMACS text to the process, collects the status and model
 * lines and wraps them in a CryptoMiniSatExecResult. analyses then turns each model literal into
 * an assignment on a new state of the test sequence, or reports the predicate unfeasible when the
 * status is not SATISFIABLE.
 */
package atgt.cryptominisat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.MCExecutionResultReader;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.SatCNFTestGenerator;
import tgtlib.specification.Axiom;

//TODO chiamarlo SATModelGen
public class CryptoMiniSatModelGen <Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>>
					extends SatCNFTestGenerator<Q, T> {
	private static final Logger logger = Logger.getLogger(CryptoMiniSatModelGen.class);
	
	/**
	 * The command is given by name only, so the executable has to be found on the system path.
	 */
	static final List<String> cryptoPrg = Arrays.asList(new String[] { "cryptominisat" });

	public CryptoMiniSatModelGen(List<? extends Variable> variables, TestSequenceFactory<T, ? super Q> q, CNFExprConverter.CNFExprConverterFactory cnfConverterFactory, Collection<Axiom> constraints) {
		super(q, cnfConverterFactory, variables, constraints);
	}
	
	@Override
	protected CryptoMiniSatExecResult runModelChecker(Q tp)
			throws ModelCheckerExecutionException {

		ProcessBuilder prb = new ProcessBuilder(cryptoPrg);
		// Error output is merged into the same stream, so it is buffered along with the solver's
		// answer.
		prb.redirectErrorStream(true);

		Dimacs dimacs = getDimacs(tp);
		
		Process proc = null;
		try {
			proc = prb.start();
			OutputStreamWriter osw = new OutputStreamWriter(proc.getOutputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			osw.write(dimacs.toString());
			// Closing the writer ends the solver's input; without it the solver would keep waiting
			// and the read loop below would never see end of stream.
			osw.close();
			if (logger.isDebugEnabled())
				logger.debug("DIMACS:\n"+dimacs.toString());
			
			StringBuffer sb = new StringBuffer(); 
			String line;
			
			String sLine = null;
			String vLine = null;
			
			// Every output line is buffered. Only the last line starting with "s" is kept; the
			// lines starting with "v" are joined into one, as the solver wraps a long model.
			while ((line = reader.readLine()) != null) {
				// TODO mettere gestione messaggi e togliere echo
				if (line.startsWith("s")) sLine = line; 
				// For example "v 1 -2" followed by "v 3 0" becomes "v 1 -2 3 0".
				if (line.startsWith("v")) vLine = vLine == null ? line : vLine.trim() + line.substring(1); 
				sb.append(line).append("\n");
				
			}
			if (logger.isDebugEnabled()) System.out.println(sb.toString());
			reader.close();
			
			proc.destroy();
			
			return new CryptoMiniSatExecResult(sb, dimacs, sLine, vLine);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ModelCheckerExecutionException(e);
		} finally {
			// Destroying the process also closes its streams, on the exception path too.
			if (proc != null) proc.destroy();
		}
	}

	@Override
	public MCAnalysisResult analyses(MCExecutionResultReader in, T tp) {
		assert in != null;
		CryptoMiniSatExecResult out = (CryptoMiniSatExecResult) in;
		
		if (! out.isSat())
			return MCAnalysisResult.unfeasible();
		
		tp.addState();
		
		String[] model = out.vLine.split(" ");
		ArrayList<Variable> varsInModel = new ArrayList<Variable>();
		
	
	for (String v : model) {
		// The model ends at literal 0, as in DIMACS solver output.
		int lit = Integer.parseInt(v);
		if (lit == 0) break;
		
		IdExpression id;
		String val;
		if (lit > 0) {
			// DIMACS variables count from 1, so literal 3 maps to ids[2] set true and -3 to ids[2]
			// set false.
			id = out.ids.get(lit-1);			
			val = "true";
		}
		else {
			id = out.ids.get(-lit-1);
			val = "false";
		}
		
		addAssignment(tp, id, val, varsInModel);

	}
	
	completeAssignemts(tp, varsInModel);
	
	in.close();
	
	return MCAnalysisResult.found();
	}


	
}

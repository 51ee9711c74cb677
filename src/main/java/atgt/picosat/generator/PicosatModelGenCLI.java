/*
 * Generates a test by running the picosat command-line tool as a child process. runModelChecker
 * writes the predicate's DIMACS to the tool's input and collects its output into one
 * space-separated string. It wraps that string with the DIMACS ids, and analyses then parses it.
 * For a satisfiable result, each literal is mapped back to an id and recorded as a "true" or
 * "false" assignment in one new state of the test sequence.
 */
package atgt.picosat.generator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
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

/**
 * This class uses the standard-command line interface of Picosat
 * in order to compute models. It will input the assigned dimacs
 * to the standard input of the PicoSat command-line-tool and
 * then analyze the standard-output.
 *
 */
public class PicosatModelGenCLI<Q extends TestPredicate<? extends T,?>,T extends TestSequence<? extends Q>>
extends SatCNFTestGenerator<Q,T>{
	
	static final Logger logger = Logger.getLogger(PicosatModelGenCLI.class);
	/**
	 * A bare program name, so the executable is located by the operating system's usual command
	 * lookup.
	 */
	private static final List<String> picosatPrg = Arrays.asList("picosat");
	
	public PicosatModelGenCLI(List<? extends Variable> variables,
			TestSequenceFactory<T, ? super Q> factory,
			CNFExprConverter.CNFExprConverterFactory cnfConverterFactory,
			Collection<Axiom> constraints) {		
		super(factory, cnfConverterFactory, variables, constraints);
	}

	public PicosatModelGenCLI(List<? extends Variable> variables,
			TestSequenceFactory<T, ? super Q> factory,
			CNFExprConverter.CNFExprConverterFactory cnfConverterFactory) {
		// Uses no axioms as extra constraints.
		this(variables,factory,cnfConverterFactory,Collections.EMPTY_LIST);
	}
	
	@Override
	public MCAnalysisResult analyses(MCExecutionResultReader in, T tp) {
		try{
			// The cast requires the reader built by runModelChecker, since only it carries the
			// DIMACS ids needed to decode literals.
			PicosatCLIExecresult res = (PicosatCLIExecresult)in;
			String resS = (new BufferedReader(in.getMcOutputreader())).readLine();
			// No output line at all is reported as not found, not as unfeasible.
			if (resS==null){
				return MCAnalysisResult.notFound("reader null");
			}
			logger.debug(resS);
			// status
			String[] tokens = resS.split(" ");
			assert(tokens[0].equals("s"));
			if (tokens[1].equals("SATISFIABLE")) {
				assert(tokens[2].equals("v"));
				// The new state must exist before addAssignment records values into it.
				tp.addState();
				List<Variable> varsInModel = new ArrayList<Variable>();
				// literals follow until the terminating 0
				int i = 3;				
				while (true){
					int lit = Integer.parseInt(tokens[i++]);
					if (lit==0) break;
					// DIMACS variables are numbered from 1 while the id list is 0-based. For
					// example, literal -2 selects ids.get(1) and assigns it "false".
					IdExpression id = res.ids.get(Math.abs(lit) -1);
					assert(id != null);
					addAssignment(tp,id, lit>0? "true": "false",varsInModel);
				}

				// Hands over the list of variables that received a value from the model.
				completeAssignemts(tp,varsInModel);
				return MCAnalysisResult.found();
			} else if (tokens[1].equals("UNSATISFIABLE")) {
				return MCAnalysisResult.unfeasible();
			} else{
				return MCAnalysisResult.notFound(resS);
			}
		} catch (IOException e) {
			return MCAnalysisResult.notFound(e.getMessage());
		}
	}
	


	@Override
	protected MCExecutionResultReader runModelChecker(Q tp)
			throws ModelCheckerExecutionException {
		ProcessBuilder prb = new ProcessBuilder(picosatPrg);
		// Error output is read through the same reader as the result lines.
		prb.redirectErrorStream(true);
		Dimacs dimacs = getDimacs(tp);
		Process proc = null;
		try{
			proc = prb.start();
			OutputStreamWriter osw = new OutputStreamWriter(proc.getOutputStream());
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			osw.write(dimacs.toString());
			// Closing the input signals end of the formula; without it picosat would keep waiting
			// and readLine below would block.
			osw.close();
			
			logger.debug("DIMACS:\n"+dimacs.toString());
			
			String line;
			StringBuffer sb = new StringBuffer();
			int numLine = 0;
			// join all output into one line, stripping the leading "v " from lines after the second
			while ((line = reader.readLine())!=null){
				// The first line holds the status and the second keeps its "v " marker, which
				// analyses checks as tokens[2]. An unsatisfiable run yields just "s UNSATISFIABLE
				// ".
				if (++numLine > 2) {
					assert line.startsWith("v ");
					line = line.substring(2);
				}
				sb.append(line).append(" ");
			}
			reader.close();
			proc.destroy();
			logger.debug("output: "+sb.toString());
			return new PicosatCLIExecresult(sb,dimacs);
		}catch (IOException e){
			e.printStackTrace();
			throw new ModelCheckerExecutionException(e);
		}finally{
			// Destroying the process also closes its streams, on the exception path too.
			if (proc != null) proc.destroy();
		}
	}
	
}

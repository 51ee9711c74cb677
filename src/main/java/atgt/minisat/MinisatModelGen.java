package atgt.minisat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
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

/**
 * Finds a test by giving the DIMACS of the predicate and the axioms to the command-line solver of
 * minisat. Its result is read in minisat's format: "SAT" and a line of literals ending with 0, or
 * "UNSAT".
 */
public abstract class MinisatModelGen<Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>>
		extends SatCNFTestGenerator<Q, T> {

	static final Logger logger = Logger.getLogger(MinisatModelGen.class);

	protected MinisatModelGen(List<? extends Variable> variables, Collection<Axiom> constraints,
			TestSequenceFactory<T, ? super Q> q, CNFExprConverter.CNFExprConverterFactory cnfConverterFactory) {
		super(q, cnfConverterFactory, variables, constraints);
	}

	/**
	 * Returns the result the solver gives for the dimacs.
	 */
	public abstract StringBuffer getModelFor(Dimacs dimacs);

	@Override
	protected MCExecutionResultReader runModelChecker(Q tp) throws ModelCheckerExecutionException {
		Dimacs dimacs = getDimacs(tp);
		logger.debug("DIMACS:\n" + dimacs);
		StringBuffer result = getModelFor(dimacs);
		logger.debug("model --> " + result);
		return new MinisatExecResult(result, dimacs);
	}

	@Override
	public MCAnalysisResult analyses(MCExecutionResultReader in, T tp) {
		try {
			BufferedReader br = new BufferedReader(in.getMcOutputreader());
			String line = br.readLine();
			if ("UNSAT".equals(line)) {
				return MCAnalysisResult.unfeasible();
			} else if (!"SAT".equals(line)) {
				return MCAnalysisResult.notFound(line);
			}
			tp.addState();
			List<Variable> varsInModel = new ArrayList<Variable>();
			// Variables are numbered from 1, and the sign gives the value: -2 sets ids[1] to
			// "false". Only the variables that occur in the clauses are listed.
			for (String l : br.readLine().trim().split(" +")) {
				int lit = Integer.parseInt(l);
				if (lit == 0) break;
				IdExpression id = ((MinisatExecResult) in).ids.get(Math.abs(lit) - 1);
				addAssignment(tp, id, lit > 0 ? "true" : "false", varsInModel);
			}
			completeAssignemts(tp, varsInModel);
			return MCAnalysisResult.found();
		} catch (IOException e) {
			return MCAnalysisResult.notFound(e.getMessage());
		}
	}

	/**
	 * The solver's result with the ids of the DIMACS it was given: position n holds the id of
	 * DIMACS variable n+1.
	 */
	static class MinisatExecResult extends MCExecutionResultReader {
		final List<IdExpression> ids;

		MinisatExecResult(StringBuffer sb, Dimacs dimacs) {
			super(new StringReader(sb.toString()));
			ids = dimacs.getIDs();
		}
	}

}

package atgt.minisat;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import minisat.Clause;
import minisat.MinisatSolver;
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
 * Finds a test by solving the CNF of the predicate and the axioms with minisat as a library (a new
 * solver for each predicate). The model becomes a single-state test.
 */
public class MinisatModelGenJNA<Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>>
		extends SatSolverTestGenLib<Q, T, MiniSatResult> {

	static final Logger logger = Logger.getLogger(MinisatModelGenJNA.class);

	public MinisatModelGenJNA(TestSequenceFactory<T, ? super Q> q, List<? extends Variable> ids,
			CNFExprConverter.CNFExprConverterFactory cnfConverterFactory, Collection<Axiom> cc) {
		super(q, ids, cc, cnfConverterFactory);
	}

	@Override
	public void initResources() {
	}

	@Override
	public MiniSatResult runModelChecker(Expression condition) {
		for (Axiom c : constraints) {
			condition = BinaryExpression.mkBinExpr(condition, Operator.AND, c.getBody());
		}
		Dimacs dimacs = cnfConverterFactory.getCNFExprConverter().getCNF(condition).toDimacs(variables);
		logger.debug("running minisat with " + dimacs);
		MinisatSolver solver = new MinisatSolver();
		// solver variable i is dimacs variable i+1
		for (int i = 0; i < dimacs.getIDs().size(); i++) {
			solver.newVariable();
		}
		for (int[] clause : dimacs.getClauses()) {
			Clause c = new Clause();
			for (int lit : clause) {
				c.addLit(Math.abs(lit) - 1, lit < 0);
			}
			solver.addClause(c);
		}
		return new MiniSatResult(solver.solve(), solver, dimacs);
	}

	@Override
	public MCAnalysisResult analyses(MiniSatResult in) {
		if (!in.isSatisfiable()) {
			logger.debug("infeasible");
			return MCAnalysisResult.unfeasible();
		}
		return MCAnalysisResult.found();
	}

	@Override
	public void buildTest(MiniSatResult in, T tp) {
		// one state with every variable: from the model, or random where the model has no value
		tp.addState();
		for (Variable id : variables) {
			String val = in.getValue(id.getIdExpression());
			tp.addAssignment(id, val != null ? val : Boolean.toString(rnd.nextBoolean()));
		}
	}
}

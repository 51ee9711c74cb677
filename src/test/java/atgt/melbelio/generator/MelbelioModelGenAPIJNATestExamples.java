/*
 * Base for the parameterized generator tests: subclasses supply the rows and the variable set, and
 * this class builds one generator per instance with those variables and a single axiom.
 * findModelFor sends each predicate of the row to that generator in order and compares the
 * feasibility result with the expected flag, checking that any model found satisfies both the
 * predicate and the axiom. The static icc must be ready before parsing, either from a subclass
 * @BeforeClass or from getVars itself.
 */
package atgt.melbelio.generator;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

public abstract class MelbelioModelGenAPIJNATestExamples {
	protected static EnumConstCreator icc;
	private Collection<? extends Variable> vars;
	List<Axiom> axioms;
	static Logger logger = Logger.getLogger(MelbelioModelGenAPIJNATestExamples.class);
	
	private MelbelioModelGenJNA<TestPredicate4Test,TestSequence4Test> melbelio;
	private String[] exprs;
	private boolean[] feasible;

	public MelbelioModelGenAPIJNATestExamples(String axiom, String[] exprs, boolean[] feasible) throws ParseException {
		// Must run before the axiom is parsed, because an override may reset icc and create the
		// ids the parse relies on.
		vars = getVars(axiom,exprs);
		// The axiom string becomes the only axiom, named "axiom", which findModelFor later
		// evaluates.
		axioms = Collections.singletonList(new Axiom("axiom", ExpressionParser.parse(axiom, icc)));
		melbelio = new MelbelioModelGenJNA<TestPredicate4Test,TestSequence4Test>(vars, axioms,TestSequence4Test.factory);

		this.exprs = exprs;
		this.feasible = feasible;
	}

	/**
	 * Runs inside the base constructor, before subclass fields are assigned, so overrides may use
	 * only static state and their arguments.
	 */
	protected abstract Collection<? extends Variable> getVars(String axiom, String[] exprs);
	
	@BeforeClass
	public static void printInfo() {
		String libpath = System.getProperty("java.library.path");
		logger.debug(libpath);
		libpath.split(":");

		Logger.getLogger(ExpressionEvaluator.class).setLevel(Level.ALL);
		Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.ALL);
		Logger.getLogger(TestSequence4Test.class).setLevel(Level.ALL);
		Logger.getLogger(MelbelioExecResult.class).setLevel(Level.ALL);
		
		logger.setLevel(Level.ALL);
	}
	
	@Test
	public void findModelFor() throws ParseException, ModelCheckerExecutionException, IOException {
		// exprs and feasible are aligned by index; an empty row makes the loop do nothing.
		for (int i = 0; i < exprs.length; i++) {
			Expression e = 	 ExpressionParser.parse(exprs[i], icc);
			TestPredicate4Test tc = new TestPredicate4Test("test1", e);
			// Every predicate in the row goes to the same generator, one after another.
			Pair<MCAnalysisResult, TestSequence4Test> executeAndAnalyze = melbelio.executeAndAnalyze(tc);
			MCAnalysisResult result = executeAndAnalyze.getFirst();
			// A feasible result requires the flag true, one state, and both predicate and axiom
			// true there; otherwise the flag must be false, as for "a and not b" under "a implies
			// b".
			if (! result.isUnfeasible()) {
				Assert.assertTrue(feasible[i]);
				TestSequence4Test test = executeAndAnalyze.getSecond();
				Assert.assertEquals(1,test.numberOfStates());
				ExpressionEvaluator ev = new ExpressionEvaluator(test.getState(0));
				Assert.assertTrue("model " + test.getState(0) + "expr" + e, e.accept(ev));
				Assert.assertTrue("model " + test.getState(0), axioms.get(0).getBody().accept(ev));
			}else
				Assert.assertFalse(feasible[i]);
		}
	}
}

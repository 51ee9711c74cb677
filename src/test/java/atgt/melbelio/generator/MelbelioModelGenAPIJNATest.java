/*
 * Checks that MelbelioModelGenJNA finds a model for simple boolean predicates over a and b, run
 * under four configurations that vary whether the variables of "a or b" are passed in and whether
 * an axiom forcing b is added. JUnit builds a fresh instance, and so a fresh generator, for each
 * configuration and each test method. Each test calls findModelFor, which parses the expression,
 * checks its printed form, asks the generator for a test sequence and evaluates the predicate and
 * any axiom in the single returned state. The same EnumConstCreator builds the variables, the
 * axiom identifier and every parsed expression.
 */
package atgt.melbelio.generator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.specification.Axiom;

@RunWith(Parameterized.class)
public class MelbelioModelGenAPIJNATest {
	/**
	 * Held per instance; the variables, the axiom id b and each parsed expression are all created
	 * through it.
	 */
	EnumConstCreator icc = new EnumConstCreator();
	/**
	 * Kept as a field so findModelFor can test the model against the axiom body; it stays empty
	 * when no axiom is configured.
	 */
	List<Axiom> axioms;
	static Logger logger = Logger.getLogger(MelbelioModelGenAPIJNATest.class);
	
	private MelbelioModelGenJNA<TestPredicate4Test,TestSequence4Test> melbelio;

	/**
	 * requireVars false leaves vars null, so the generator is built with null variables; true
	 * passes the boolean variables collected from "a or b", that is a and b.
	 */
	public MelbelioModelGenAPIJNATest(Boolean requireVars, Boolean addAxiom) throws ParseException {
		logger.debug("generating with " + requireVars + ", " + addAxiom);

		Collection<BooleanVar> vars = null;
		if (requireVars) {
			vars = IDExprCollector
					.getBoolVarsFromId(ExpressionParser.parseAsBooleanExpression("a or b", icc));
		}
		if (addAxiom) {
			// The axiom body is the bare identifier b, so any model must make b true; for "a && b"
			// that means a and b both true, and for "a || b" it still means b true.
			axioms = Collections.singletonList(new Axiom("b", icc.createIdExpression("b", BoolType.BOOLTYPE)));
		} else {
			axioms = Collections.EMPTY_LIST;
		}
		melbelio = new MelbelioModelGenJNA<TestPredicate4Test,TestSequence4Test>(vars, axioms,TestSequence4Test.factory);
	}

	/**
	 * Each row is (requireVars, addAxiom) and the four rows cover every combination, so each test
	 * method runs four times.
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> configs() {
		return Arrays.asList(new Object[][] { 

				{ false, false } ,
				{ false, true } ,
				{ true, true} ,
				{ true, false } 
			} );
	}

	/**
	 * Runs once before any instance is built; it logs the JVM native library path and opens the
	 * loggers of the evaluator, generator and sequence classes to every level.
	 */
	@BeforeClass
	public static void printInfo() {
		String libpath = System.getProperty("java.library.path");
		logger.debug(libpath);
		libpath.split(":");

		Logger.getLogger(ExpressionEvaluator.class).setLevel(Level.ALL);
		Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.ALL);
		Logger.getLogger(TestSequence4Test.class).setLevel(Level.ALL);
		
		logger.setLevel(Level.ALL);
	}

	@Test
	public void testRunModelCheckerTestConditionEq() throws ParseException, ModelCheckerExecutionException, IOException {
		// The second argument is the expected toString of the parsed expression, so "==" must
		// print as "=".
		findModelFor("a == b","a = b");
	}

	@Test
	public void testRunModelCheckerTestConditionAnd() throws ParseException, ModelCheckerExecutionException, IOException {
		findModelFor("a && b","a and b");
	}

	@Test
	public void testRunModelCheckerTestConditionOr() throws ParseException, ModelCheckerExecutionException, IOException {
		findModelFor("a || b","a or b");
	}

	@Test
	public void testRunModelCheckerTestConditionImplies() throws ParseException, ModelCheckerExecutionException, IOException {
		findModelFor("a implies b","a implies b");
	}

	@Test
	public void testRunModelCheckerTestConditionNOT() throws ParseException, ModelCheckerExecutionException, IOException {
	}

	@Test
	public void testRunModelCheckerTestConditionTF() throws ParseException, ModelCheckerExecutionException, IOException {
		// The constant true makes the predicate hold for any value of a, so every configuration
		// must yield a model.
		findModelFor("true || a", "true or a");
	}

	@Test
	public void testRunModelCheckerNoVarsNoAxioms() throws ParseException, ModelCheckerExecutionException, IOException {
		// The constructor also takes no variables and no axioms at all.
		melbelio = new MelbelioModelGenJNA<TestPredicate4Test,TestSequence4Test>(null, null, TestSequence4Test.factory);
		// This generator was given no axioms, so clearing the list makes findModelFor skip the
		// axiom check even in the configurations that built one.
		axioms = Collections.EMPTY_LIST;
		findModelFor("a || b", "a or b");
	}

	@Test
	public void testRunModelCheckerTwice() throws ParseException, ModelCheckerExecutionException, IOException {
		// One generator runs a second predicate on the same variables.
		findModelFor("a && b","a and b");
		// Runs on the same generator after the first call, so both predicates share one set of
		// variables and axioms.
		findModelFor("a == b","a = b");
	}

	/**
	 * Parses the expression, checks its printed form and verifies that the
	 * generated model satisfies it and the axiom, if any.
	 */
	private void findModelFor(String expr, String exprStr) throws ParseException, ModelCheckerExecutionException, IOException{
		// Parsed with the instance's creator, the same one used for the variables and the axiom.
		Expression e = ExpressionParser.parseAsBooleanExpression(expr, icc);
		Assert.assertEquals(exprStr,e.toString());
		
		TestPredicate4Test tc = new TestPredicate4Test("test1", e);
		// executeAndAnalyze returns a pair; only the second element, the test sequence, is used
		// here, and its first state is printed.
		TestSequence4Test test =melbelio.executeAndAnalyze(tc).getSecond();
		System.out.println(test.getState(0).toString());

		// A predicate on one state should give a sequence of length one.
		Assert.assertEquals(1, test.numberOfStates());
		// The evaluator reads variable values from state 0, and e.accept(ev) returns the
		// predicate's truth value in that state.
		ExpressionEvaluator ev = new ExpressionEvaluator(test.getState(0));
		Assert.assertTrue("model " + test.getState(0), e.accept(ev));
		// At most one axiom is configured, so only the first is checked.
		if(!axioms.isEmpty())
			Assert.assertTrue("model " + test.getState(0), axioms.get(0).getBody().accept(ev));
	}

}

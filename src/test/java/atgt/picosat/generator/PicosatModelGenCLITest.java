/*
 * Runs PicosatModelGenCLI end to end on small Boolean formulas, once for each CNF converter given
 * by the parameters. It checks that a model is found, that infeasibility is reported, or that
 * specific values are assigned. Every test launches the picosat executable, so it must be
 * available to the process.
 */
package atgt.picosat.generator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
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
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.util.Pair;

@RunWith(value = Parameterized.class)
public class PicosatModelGenCLITest {

	CNFExprConverter.CNFExprConverterFactory cNFExprConverterFactory;

	@BeforeClass
	public static void setlogger() {
		// Enables the generator's debug output, which logs the status line, the DIMACS sent and
		// the joined raw output.
		Logger.getLogger(PicosatModelGenCLI.class).setLevel(Level.ALL);
	}

	@Parameterized.Parameters
	public static Collection converter() {
		// Each row becomes one constructor argument, so every test method runs twice, once with
		// the naive converter and once with the Tseitin one.
		return Arrays.asList(new Object[][] { { CNFExprConverterNaive.instance },{ CNFExprConverterTseitinNoIscas.instance }});
	}

	public PicosatModelGenCLITest(CNFExprConverter.CNFExprConverterFactory cNFExprConverterFactory) {
		this.cNFExprConverterFactory = cNFExprConverterFactory;
	}

	@Test
	public void testExecuteAndAnlyze() throws ParseException, ModelCheckerExecutionException, IOException {
		Pair<MCAnalysisResult, TestSequence4Test> res = generateFor("a && b");

		Assert.assertTrue(res.getFirst().isTestFound());

		TestSequence4Test test = res.getSecond();
		// "a && b" has a single model, so both variables must be assigned "true" regardless of the
		// converter.
		Assert.assertEquals("true", test.get("a"));
		Assert.assertEquals("true", test.get("b"));
	}

	@Test
	public void testExecuteAndAnlyze2() throws ParseException, ModelCheckerExecutionException, IOException {
		// a forces b through (not a || b), which contradicts not b, so no assignment exists and
		// the result must be unfeasible.
		Pair<MCAnalysisResult, TestSequence4Test> res = generateFor("(not a || b) &&  a  && (not b)");
		Assert.assertTrue(res.getFirst().isUnfeasible());
	}

	@Test
	public void testExecuteAndAnlyze3() throws ParseException, ModelCheckerExecutionException, IOException {
		// "a xor not a" holds for either value of a, so a model must be found.
		Pair<MCAnalysisResult, TestSequence4Test> res = generateFor("a xor not a");
		Assert.assertTrue(res.getFirst().isTestFound());
	}

	@Test
	public void testExecuteAndAnlyze4() throws ParseException, ModelCheckerExecutionException, IOException {
		// Satisfiable, for example, with a and d true and b, e, f, h false, which meets not (a &&
		// b), the first disjunct and "a && (d || e) && not h".
		Pair<MCAnalysisResult, TestSequence4Test> res = generateFor("" + "not (a && b) && (" + "(d && not e && not f) "
				+ "|| (not d && e && not f) " + "|| (not d  && not e && not f)) " + "&& (" + "a && c && (d || e) && h "
				+ "|| a && (d || e) && not h " + "|| b && (e || f )" + ")");
		Assert.assertTrue(res.getFirst().isTestFound());
	}

	private Pair<MCAnalysisResult, TestSequence4Test> generateFor(String s)
			throws ParseException, ModelCheckerExecutionException, IOException {
		Expression e;
		e = ExpressionParser.parseAsNewBooleanExpression(s);
		// Only the variables occurring in the parsed formula are handed to the generator.
		List<BooleanVar> ids = IDExprCollector.getBoolVarsFromId(e);
		PicosatModelGenCLI<TestPredicate4Test, TestSequence4Test> picosat =
			new PicosatModelGenCLI<TestPredicate4Test, TestSequence4Test>(
				ids, TestSequence4Test.factory, cNFExprConverterFactory);

		TestPredicate4Test tp = new TestPredicate4Test("prova", e);
		return picosat.executeAndAnalyze(tp);
	}

}

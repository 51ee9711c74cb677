/*
 * Generates single Boolean tests with a Sat4J-based generator, and runs full coverage-driven
 * generation with the SAT4j solver. gentestFor is the shared helper: it collects the Boolean
 * variables of an expression, builds a Sat4JTestGenerator over them, prints the expression and its
 * naive CNF, and asks the generator for one test that satisfies the expression.
 * testTacasGFwithConstraints instead goes through GFGeneratorUtils for each constrained TCAS case
 * study. Most tests only print results; testComplex2 checks the assignment, and testEmpty fails on
 * a parse error.
 */
package renleria;

import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.sat4j.generator.Sat4JTestGenerator;
import galranor.sat4j.generator.Sat4JTestGeneratorTest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdExpressionCreator;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.UnaryExpression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.definitions.normalform.cnf.CNFExpression;
import tgtlib.definitions.normalform.dnf.DNFExprConverter;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.util.Pair;

import utils.GFGeneratorUtils;

public class SAT4jgenTest {
	
	@BeforeClass
	public static void activatelogging() {
		// Raises logging to ALL for the DNF converter and the Sat4J generator test class before
		// any test runs.
		Logger.getLogger(DNFExprConverter.class).setLevel(Level.ALL);
		Logger.getLogger(Sat4JTestGeneratorTest.class).setLevel(Level.ALL);
	}
	
	
	@Test
	public void testComplex() throws ParseException, ModelCheckerExecutionException, IOException {

		// The two sides differ only in a versus not a, so the xor holds exactly when e is false, d
		// is true and b and c are not both true, with a taking either value.
		Expression e = ExpressionParser.parseAsNewBooleanExpression("(((a && (not b || not c)) && d) || e) xor (((not a && (not b || not c)) && d) || e)");
		gentestFor(e);
	}
	
	
	@Test
	public void testEmpty() throws ModelCheckerExecutionException, IOException  {
		try {
			Expression e = ExpressionParser.parseAsNewBooleanExpression("((not(a && b) && ((((d && not e) && not f) || ((not d && e) && not f)) || ((not d && not e) && not f))) && (((((a && c) && (d || e)) && h) || ((a && (d || e)) && not h)) || (b && (e || f)))) x|| not((not(a && b) && ((((d && not e) && not f) || ((not d && e) && not f)) || ((not d && not e) && not f))) && (((((a && c) && (d || e)) && h) || ((a && (d || e)) && not h)) || (b && (e || f))))");
			gentestFor(e);
			// The negated formula is generated as well, so both the expression and its complement
			// are tried.
			e = UnaryExpression.mkUnExpr(Operator.NOT, e);
			gentestFor(e);
		} catch (ParseException e1) {
			e1.printStackTrace();
			// On a parse failure, the column and token where parsing stopped are printed before
			// the test is failed.
			System.out.println("begin " + e1.currentToken.beginColumn);
			System.out.println("token " + e1.currentToken);
			Assert.fail();
		}
	}

	@Test
	public void testComplex2() throws ModelCheckerExecutionException, IOException {

		IdExpressionCreator icc = new IdExpressionCreator();
		IdExpression a = icc.createIdExpression("a", null);
		IdExpression b = icc.createIdExpression("b", null);
		Expression nota = UnaryExpression.mkUnExpr(Operator.NOT, a); 
		// (a || not a) && b depends only on b. Any value of a is acceptable, and the map may print
		// in either key order, so all four strings are accepted.
		BinaryExpression test = BinaryExpression.mkBinExpr(a, Operator.OR, nota);
		test = BinaryExpression.mkBinExpr(test, Operator.AND, b);
		BoolTest t = gentestFor(test);
		// getState(0) is the first state of the generated test; its string form is what the
		// assertion checks.
		String ts = t.getState(0).toString();
		System.out.println(ts);
		Assert.assertTrue("current test sequence is "+ts, 
				ts.equals("{b=true, a=true}") || ts.equals("{a=false, b=true}") || ts.equals(("{a=true, b=true}")) || ts.equals("{b=true, a=false}"));
	}
	
	
	

	private BoolTest gentestFor(Expression e) throws ModelCheckerExecutionException, IOException {
		new ArrayList<IdExpression>(e.accept(IDExprCollector.instance));
		// The generator is built over exactly the Boolean variables that occur in e.
		List<BooleanVar> vars = IDExprCollector.getBoolVarsFromId(e);
		
		Sat4JTestGenerator<BoolTestCondition, BoolTest> gen = new Sat4JTestGenerator<BoolTestCondition, BoolTest>(BoolTest.factory, vars);
		System.out.println("expression -> " + e.toString());
		// The CNF is computed only for printing; the generator receives the original expression
		// inside the test condition.
		CNFExpression asCNF = CNFExprConverterNaive.instance.getCNFExprConverter().getCNF(e);
		System.out.println(" cnf " + asCNF);
		BoolTestCondition tc = new BoolTestCondition("prova", e);
		// The pair holds the analysis result and the test. Both are printed, but only the test is
		// returned.
		Pair<MCAnalysisResult, BoolTest> res = gen.executeAndAnalyze(tc);
		System.out.println(res.getFirst());
		System.out.println((res.getSecond().getState(0)));
		return res.getSecond();
	}
	
	@Test
	public void testConstrained() throws ParseException, ModelCheckerExecutionException, IOException {

		Expression e = ExpressionParser.parseAsNewBooleanExpression("(((a && (not b || not c)) && d) || e) xor (((not a && (not b || not c)) && d) || e)");
		gentestFor(e);
	}
	
	@Test
	public void testTacasGFwithConstraints() throws ParseException, ModelCheckerExecutionException, IOException {
		
		// These preference and option changes are static and stay set after this test: predicate
		// collection is off, xor simplification is on, witnesses are never computed and test
		// predicates are ordered randomly.
		ATGToolPreferences.CollectTPS.setChecked(false);
		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		
		for (String[] spec : TcasSpecs.tacasCaseStudiesCC()) {
			/* spec[0] spec name
			 * spec[1] gf formula
			 * spec[2] constraint
			 */
			System.out.println(Arrays.toString(spec));
			GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(spec[0], spec[1], spec[2]);
			// Registering and unregistering around each spec keeps the registration scoped to one
			// generation run when that run returns normally.
			TPCompatibleCollector.collectorRegistrator.register(
					BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
			// Uses the SAT4j solver and the Tseitin converter without Iscas, with an empty string
			// array.
			GFGeneratorUtils.getTPTreeAndGenerate(bs, DNFBoolTool.SAT_SOLVER.SAT4j, true, CNFExprConverterTseitinNoIscas.instance, 
					new String[]{}, ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
			TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
		}
	}
	
}

/*
 * Checks that each SAT solver back end, paired with a CNF conversion strategy, produces a test
 * that really satisfies each Boolean specification it is given. JUnit builds one instance per row
 * returned by cnfConverters, which is the cross product of solver/converter pairs with specs taken
 * from the TCAS case studies and two text files under specs. Each run parses the spec expression,
 * turns an optional third field into a constraint axiom, and hands both to the generator chosen by
 * the switch in solve. When a generator reports a test found, evaluate replays the first state of
 * that test against the expression and every constraint, and the run fails if any of them is
 * false.
 */
package renleria;

import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.dnfbool.DNFBoolTool.SAT_SOLVER;
import atgt.minisat.MiniSatResult;
import atgt.minisat.MinisatModelGenExec;
import atgt.minisat.MinisatModelGenJNA;
import atgt.picosat.generator.PicosatModelGenCLI;
import atgt.picosat.generator.PicosatModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;
import atgt.z3.generator.Z3ModelGenJNA;

import galranor.sat4j.generator.Sat4JResult;
import galranor.sat4j.generator.Sat4JTestGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import belbetra.BelbetraModelGen;
import belbetra.BelbetraModelGenExec;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.definitions.normalform.cnf.CNFExprConverter.CNFExprConverterFactory;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.definitions.normalform.cnf.CNFExpression;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.MCExecutionResultReader;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredMCInput;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

/**
 * Runs under the Parameterized runner, so the three fields below are fixed for each instance and
 * every test method sees exactly one solver, one converter and one spec.
 */
@RunWith(Parameterized.class)
public class TestGeneratorsTest {

	/**
	 * Selects which case of the switch in solve runs.
	 */
	SAT_SOLVER solver;
	/**
	 * Passed only to the generators whose constructors take a converter (SAT4j, PicoSat CLI and
	 * JNA, MiniSat CLI and JNA); the Melbelio, MelbelioJNA, BELBETRA and Z3JNA cases do not use
	 * it.
	 */
	CNFExprConverterFactory conv;
	/**
	 * Holds the spec name at index 0, the Boolean expression at index 1 and an optional constraint
	 * at index 2, which is null when absent; solve reads index 2, so every array must have at
	 * least three elements.
	 */
	String[] spec;
	
	/**
	 * Runs once before any parameter row and switches off the log4j loggers of the generators and
	 * helpers, so the many runs do not flood the output; the "galranor.sat4j" name turns off that
	 * whole logger hierarchy at once.
	 */
	@BeforeClass
	public static void activatelogging(){
		org.apache.log4j.Logger.getLogger(Sat4JTestGenerator.class).setLevel(org.apache.log4j.Level.OFF);
		org.apache.log4j.Logger.getLogger("galranor.sat4j").setLevel(org.apache.log4j.Level.OFF);

		org.apache.log4j.Logger.getLogger(ExpressionEvaluator.class).setLevel(org.apache.log4j.Level.OFF);

		org.apache.log4j.Logger.getLogger(TestSequence4Test.class).setLevel(org.apache.log4j.Level.OFF);
		org.apache.log4j.Logger.getLogger(CNFExpression.class).setLevel(org.apache.log4j.Level.OFF);
		org.apache.log4j.Logger.getLogger(Sat4JResult.class).setLevel(org.apache.log4j.Level.OFF);

		org.apache.log4j.Logger.getLogger(MinisatModelGenJNA.class).setLevel(org.apache.log4j.Level.OFF);
		org.apache.log4j.Logger.getLogger(BelbetraModelGen.class).setLevel(org.apache.log4j.Level.OFF);
		org.apache.log4j.Logger.getLogger(BelbetraModelGenExec.class).setLevel(org.apache.log4j.Level.OFF);
		org.apache.log4j.Logger.getLogger(Z3ModelGenJNA.class).setLevel(org.apache.log4j.Level.OFF);
		org.apache.log4j.Logger.getLogger(PicosatModelGenJNA.class).setLevel(org.apache.log4j.Level.OFF);
	}
	
	/**
	 * Arguments arrive in the order of each Object[] row built by cnfConverters: solver,
	 * converter, spec.
	 */
	public TestGeneratorsTest(SAT_SOLVER solver, CNFExprConverterFactory conv, String[] spec) {
		this.solver = solver;
		this.conv = conv;
		this.spec = spec;
	}
	
	/**
	 * Each solver/converter pair is combined with each collected spec, giving
	 * solversConverters.length times specs.size() rows; for example, 14 pairs and 10 specs give
	 * 140 runs. An IOException from reading either spec file propagates out of this method.
	 */
	@Parameterized.Parameters
	public static Collection<Object[]> cnfConverters() throws IOException{
		Object[][] solversConverters = new Object[][]{
				{SAT_SOLVER.MiniSatCli, CNFExprConverterNaive.instance},
				{SAT_SOLVER.MiniSatCli, CNFExprConverterTseitinNoIscas.instance},
				{SAT_SOLVER.MiniSatJNA, CNFExprConverterNaive.instance},
				{SAT_SOLVER.MiniSatJNA, CNFExprConverterTseitinNoIscas.instance},
				{SAT_SOLVER.BELBETRA, CNFExprConverterNaive.instance},
				{SAT_SOLVER.PicoSatCLI, CNFExprConverterNaive.instance},
				{SAT_SOLVER.PicoSatCLI, CNFExprConverterTseitinNoIscas.instance},
				{SAT_SOLVER.PicoSatJNA, CNFExprConverterNaive.instance},
				{SAT_SOLVER.PicoSatJNA, CNFExprConverterTseitinNoIscas.instance},
				{SAT_SOLVER.SAT4j, CNFExprConverterNaive.instance},
				{SAT_SOLVER.SAT4j, CNFExprConverterTseitinNoIscas.instance},
				{SAT_SOLVER.Melbelio, CNFExprConverterNaive.instance},
				{SAT_SOLVER.MelbelioJNA, CNFExprConverterNaive.instance},
				{SAT_SOLVER.Z3JNA, CNFExprConverterNaive.instance},
				};
		// Specs are gathered from four sources in turn, and for every solver pair the runs follow
		// this same order.
		ArrayList<String[]> specs = new ArrayList<String[]>();
		// Keeps only GF specs whose name has at least one character before a trailing "_gf".
		String regexSpecName = ".+_gf";
		
		for(String[] spec : TcasSpecs.tcasCaseStudiesGF()){
			String name = spec[0];
			if(name.matches(regexSpecName)){
				// The name and expression go into a fresh three-element array whose index 2 stays
				// null, so solve runs these specs with no constraints.
				String[] copy = new String[3];
				copy[0] = spec[0];
				copy[1] = spec[1];
				specs.add(copy);
			}
		}
		// Case study arrays are added unchanged, so a third element, when present, becomes the
		// constraint.
		for(String[] spec : TcasSpecs.tacasCaseStudiesCC()){
				specs.add(spec);
		}
		
		//selected specs
		BufferedReader br = new BufferedReader(new FileReader(new File(
				"specs/selectedRandomSpecs.txt")));
		String line;
		while ((line = br.readLine()) != null) {
			String[] nameSpec = line.split("\t");
			// Only lines whose first tab-separated field ends in "_1" are used; like the GF specs,
			// they get a null constraint.
			if(nameSpec[0].endsWith("_1")){
				String[] copy = new String[3];
				copy[0] = nameSpec[0];
				copy[1] = nameSpec[1];
				specs.add(copy);
			}
		}
		br.close();

		br = new BufferedReader(new FileReader(new File(
				"specs/randomSpecsWithConstr1specPerCombMaxMin30Coeff5.txt")));
		// Every line of this file is split on tabs and added whole, so a third field becomes the
		// constraint for that spec.
		while ((line = br.readLine()) != null) {
			String[] nameSpec = line.split("\t");
			specs.add(nameSpec);
		}
		br.close();

		
		Object[][] options = new Object[solversConverters.length * specs.size()][3];
		
		// The solver pair is the outer loop and the spec the inner one, so rows i through i +
		// specs.size() - 1 share one solver pair.
		int i = 0;
		for(Object[] solverConverter : solversConverters){
			for(String[] spec : specs){
				options[i][0] = solverConverter[0];
				options[i][1] = solverConverter[1];
				options[i][2] = spec;
				i++;
			}
		}
		
		return Arrays.asList(options);
	}
	
	
	
	/**
	 * Only the expression in spec[1] is solved, and the name labels the test predicate; parse
	 * errors and solver execution failures propagate and fail the run.
	 */
	@Test
	public void test() throws ParseException, ModelCheckerExecutionException {
		Expression e = ExpressionParser.parseAsNewBooleanExpression(spec[1]);
		solve(spec[0], e, true);
	}
	
	/**
	 * ts starts empty and is filled by the generator in the cases that receive it. Three call
	 * patterns appear: runModelChecker, analyses and buildTest (SAT4j, MiniSatJNA);
	 * runModelChecker on a TestPredMCInput, then analyses given ts (PicoSatCLI, BELBETRA,
	 * MiniSatCli); and executeAndAnalyze, which returns the result and sequence as a pair
	 * (Melbelio, MelbelioJNA, PicoSatJNA, Z3JNA).
	 */
	private Pair<MCAnalysisResult, TestSequence4Test> solve(String name, Expression expr, boolean sat) throws ModelCheckerExecutionException, ParseException{
		TestPredicate4Test testPredicate4Test = new TestPredicate4Test(name, expr);
		TestSequence4Test ts = new TestSequence4Test(testPredicate4Test);
		YicesModelGenExec<TestPredicate4Test, TestSequence4Test> melbelioCLI;
		Collection<Axiom> constraints;
		MCAnalysisResult analysisRes = null;
		// A non-null third field becomes a single unnamed axiom; otherwise the immutable empty
		// list means no constraints are passed to the generator or checked afterwards.
		if(spec[2] != null){
			Axiom constraint = new Axiom("", ExpressionParser.parseAsNewBooleanExpression(spec[2]));
			constraints = new ArrayList<Axiom>();
			constraints.add(constraint);
		}else{
			constraints = Collections.emptyList();
		}

		switch(solver){
		case SAT4j:
			Sat4JTestGenerator<TestPredicate4Test, TestSequence4Test> sat4j = 
			new Sat4JTestGenerator<TestPredicate4Test, TestSequence4Test>(
					TestSequence4Test.factory,
					constraints,
					IDExprCollector.getBoolVarsFromId(expr),
					conv);
			Sat4JResult res = sat4j.runModelChecker(testPredicate4Test);
			analysisRes = sat4j.analyses(res);
			// The test is built and evaluated only when the analysis finds one, so an
			// unsatisfiable result passes without any assertion.
			if (analysisRes.isTestFound()) {
				sat4j.buildTest(res, ts);
				evaluate(expr, ts, constraints);
			}
			break;
		case Melbelio:
			melbelioCLI = new YicesModelGenExec<TestPredicate4Test, TestSequence4Test>(
					IDExprCollector.getBoolVarsFromId(expr),
					constraints,
					TestSequence4Test.factory);
			// The sequence checked here is the one inside the returned pair, not the local ts.
			Pair<MCAnalysisResult, TestSequence4Test> resMelbelioCLI = melbelioCLI.executeAndAnalyze(testPredicate4Test);
			checkTestFoundAndEvaluate(expr, resMelbelioCLI.getSecond(), resMelbelioCLI.getFirst(), constraints);
			break;
		case MelbelioJNA:
			MelbelioModelGenJNA<TestPredicate4Test, TestSequence4Test> melbelioJNA =
			new MelbelioModelGenJNA<TestPredicate4Test, TestSequence4Test>(
					IDExprCollector.getBoolVarsFromId(expr),
					constraints,
					TestSequence4Test.factory);
			Pair<MCAnalysisResult, TestSequence4Test> resMelbelioJNA = melbelioJNA.executeAndAnalyze(testPredicate4Test);
			checkTestFoundAndEvaluate(expr, resMelbelioJNA.getSecond(), resMelbelioJNA.getFirst(), constraints);
			break;
		case PicoSatCLI:
			PicosatModelGenCLI<TestPredicate4Test, TestSequence4Test> picosatCli =
					new PicosatModelGenCLI<TestPredicate4Test, TestSequence4Test>
			(IDExprCollector.getBoolVarsFromId(expr), 
					TestSequence4Test.factory, conv, 
					constraints);
			MCExecutionResultReader resPicosatCLI = picosatCli.runModelChecker(new TestPredMCInput(testPredicate4Test));
			analysisRes = picosatCli.analyses(resPicosatCLI, ts);
			checkTestFoundAndEvaluate(expr, ts, analysisRes, constraints);
			break;
		case PicoSatJNA:
			PicosatModelGenJNA<TestPredicate4Test, TestSequence4Test> picosatJNA = 
					new PicosatModelGenJNA<TestPredicate4Test, TestSequence4Test>
			(TestSequence4Test.factory, IDExprCollector.getBoolVarsFromId(expr),
					conv, constraints);
			Pair<MCAnalysisResult, TestSequence4Test> resPicosatJNA = picosatJNA.executeAndAnalyze(testPredicate4Test);
			checkTestFoundAndEvaluate(expr, resPicosatJNA.getSecond(), resPicosatJNA.getFirst(), constraints);
			break;
		case MiniSatJNA:
			MinisatModelGenJNA<TestPredicate4Test, TestSequence4Test> minisatJNA =
					new MinisatModelGenJNA<TestPredicate4Test, TestSequence4Test>
			(TestSequence4Test.factory, IDExprCollector.getBoolVarsFromId(expr),
					conv, constraints);
			// Follows the same run, analyse, build order as the SAT4j case, because buildTest
			// needs the raw solver result.
			MiniSatResult resMinisatJNA = minisatJNA.runModelChecker(testPredicate4Test);
			analysisRes = minisatJNA.analyses(resMinisatJNA);
			if (analysisRes.isTestFound()) {
				minisatJNA.buildTest(resMinisatJNA, ts);
				evaluate(expr, ts, constraints);
			}
			break;
		case BELBETRA:
			BelbetraModelGenExec<TestPredicate4Test, TestSequence4Test> belbetra1 =
			new BelbetraModelGenExec<TestPredicate4Test, TestSequence4Test>
			(IDExprCollector.getBoolVarsFromId(expr),
					constraints,
					TestSequence4Test.factory);
			// The result reader from the execution is then analysed together with ts, which is the
			// sequence evaluated next.
			MCExecutionResultReader resBelbetra = belbetra1.runModelChecker(new TestPredMCInput(testPredicate4Test));
			analysisRes = belbetra1.analyses(resBelbetra, ts);
			checkTestFoundAndEvaluate(expr, ts, analysisRes, constraints);
			break;
		case MiniSatCli:
			MinisatModelGenExec<TestPredicate4Test, TestSequence4Test> minisatCli =
			new MinisatModelGenExec<TestPredicate4Test, TestSequence4Test>
			(IDExprCollector.getBoolVarsFromId(expr),
					constraints,
					TestSequence4Test.factory,
					conv);
			MCExecutionResultReader resMinisatCLI = 
					minisatCli.runModelChecker(new TestPredMCInput(testPredicate4Test));
			analysisRes = minisatCli.analyses(resMinisatCLI, ts);			
			checkTestFoundAndEvaluate(expr, ts, analysisRes, constraints);
			break;
		case Z3JNA:
			Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test> z3 =
			new Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test>
			(IDExprCollector.getBoolVarsFromId(expr), 
					constraints,
					TestSequence4Test.factory);
			Pair<MCAnalysisResult, TestSequence4Test> resZ3 = z3.executeAndAnalyze(testPredicate4Test);
			checkTestFoundAndEvaluate(expr, resZ3.getSecond(), resZ3.getFirst(), constraints);
			break;
		}

		return new Pair<MCAnalysisResult, TestSequence4Test>(analysisRes, ts);
	}

	/**
	 * Shared by the cases that already hold a result and a sequence; when no test is found,
	 * nothing is checked.
	 */
	private void checkTestFoundAndEvaluate(Expression expr,
			TestSequence4Test ts, MCAnalysisResult analysisRes,
			Collection<Axiom> constraints) {
		if (analysisRes.isTestFound()) {
			evaluate(expr, ts, constraints);
		}
	}
	/**
	 * A fresh evaluator over state 0 of the sequence is built for the expression and then for each
	 * constraint in turn. Each message is printed before its assertion so that it also shows on
	 * standard output, and the first false value stops the run at that assertion.
	 */
	private void evaluate(Expression expr, TestSequence4Test ts,
			Collection<Axiom> constraints) {
		ExpressionEvaluator ev = new ExpressionEvaluator(ts.getState(0), false);
		boolean eval = ev.evaluate(expr);
		if(!eval){
			System.out.println("solver = "+solver+" conv = "+conv+
					"  test "+ts.toString()+" is not a valid test for "+Arrays.toString(spec));
		}
		Assert.assertTrue("solver = "+solver+" conv = "+conv+"  test = "+ts.toString()+" is not a valid test for "+Arrays.toString(spec),eval);
		for (Axiom constraint : constraints) {
			ev = new ExpressionEvaluator(ts.getState(0), false);
			eval = ev.evaluate(constraint.getBody());
			if(!eval){
				System.out.println("solver = "+solver+" conv = "+conv+
						"  test "+ts.toString()+" is not a valid test for constraint "+constraint.getBody());
			}
			Assert.assertTrue("solver = "+solver+" conv = "+conv+"  test = "+ts.toString()+" is not a valid test for constraint "+constraint.getBody(),eval);
		}
	}

}

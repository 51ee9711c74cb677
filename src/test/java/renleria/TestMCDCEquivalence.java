/*
 * Cross-checks two MC/DC coverage builders on random Boolean expressions. For each expression,
 * tests are generated with SAT4j for the test predicates of one builder. Every predicate of the
 * other builder must then either hold in the first state of some generated test or be shown
 * unfeasible by SAT4j, and this is done in both directions.
 */
package renleria;

import atgt.dnfbool.BoolTool;
import atgt.dnfbool.DNFBoolTool;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BoolTestSuite;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.mcdc.MCDCDerivGFBCoverageBuilder;
import atgt.specification.bool.mcdc.MCDCTreeGFBCoverageBuilder;

import galranor.coverage.mcdc.SpecAnalyzerCovBuilder;
import galranor.sat4j.generator.Sat4JTestGenerator;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.expression.visitors.RandomLogicExpressionBuilder;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.util.Pair;

public class TestMCDCEquivalence {

	/**
	 * True when the JVM runs this class without -ea; generateAndCheck uses it so that its null
	 * check acts only when assertions are enabled, like an assert statement.
	 */
	private static final boolean assertionsOff;
	static{
		assertionsOff = !TestMCDCEquivalence.class.desiredAssertionStatus();
	}
	
	@Test
	public void testRandomExpressions() throws ModelCheckerExecutionException{
		// These global preferences are set once before the loop and apply to every generation
		// below.
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(false);
		RandomLogicExpressionBuilder rndbuilder = new RandomLogicExpressionBuilder(15, 4, false);
		// For each of the 100 random expressions, the tree builder generates while the derivative
		// builder checks, and then the roles are swapped.
		for (int i = 0; i < 100; i++) {
			Expression e  = rndbuilder.next();
			GFBooleanSpec spec =new GFBooleanSpec("", e);
			MCDCDerivGFBCoverageBuilder mcdcderi = new MCDCDerivGFBCoverageBuilder();
			MCDCTreeGFBCoverageBuilder mcdctree = new MCDCTreeGFBCoverageBuilder();
			generateAndCheck(spec, mcdctree, mcdcderi);
			generateAndCheck(spec, mcdcderi, mcdctree);
		}
	}

	private static void generateAndCheck(GFBooleanSpec spec,
			SpecAnalyzerCovBuilder<Expression, GFBooleanSpec, BoolTestCondition, BooleanCoverage> mcdcGenerator,
			SpecAnalyzerCovBuilder<Expression, GFBooleanSpec, BoolTestCondition, BooleanCoverage> mcdcToCheck) throws ModelCheckerExecutionException{
		// Built over the spec axiom and variables, and used only to prove uncovered predicates
		// unfeasible.
		Sat4JTestGenerator<BoolTestCondition, BoolTest> satgen = new Sat4JTestGenerator<BoolTestCondition, BoolTest>(BoolTest.factory, 
				spec.getAxiom(), spec.getVariables(), CNFExprConverterNaive.instance);
		int i = 0;
		BooleanCoverage coverage = (BooleanCoverage) mcdcGenerator.getTPTree(spec);
		// Marks every predicate of the generating builder to be verified and counts them in i for
		// the printed summary.
		for (BoolTestCondition tc : coverage.allTPs()) {
			i++;
			tc.setToVerify(true);
			if(!assertionsOff && tc.getCondition() == null) throw new AssertionError();
		}
		BoolTestSuite ts = BoolTool.generateTests(spec, true, coverage, DNFBoolTool.SAT_SOLVER.SAT4j, CNFExprConverterNaive.instance);
		System.out.print("generated "+ts.getTests().size()+" for "+mcdcGenerator.getCoveragePrefix()
				+"  "+i+" test predicates");
		i = 0;
		coverage = (BooleanCoverage) mcdcToCheck.getTPTree(spec);
		for (BoolTestCondition testCondition : coverage.allTPs()) {
			i++;
			boolean covered = false;
			// Stops at the first test whose first state makes the condition true.
			for (BoolTest test : ts) {
				ExpressionEvaluator ev = new ExpressionEvaluator(test.getState(0));
				if(testCondition.getCondition().accept(ev)){
					covered = true;
					break;
				}				
			}
			if(!covered){
				System.out.println(testCondition.getName()+" not covered - checking if infeasible");
				// An uncovered predicate passes only if SAT4j reports it unfeasible; if it is
				// feasible, the generated suite missed a reachable predicate and the assertion
				// fails.
				Pair<MCAnalysisResult, BoolTest> res = satgen.executeAndAnalyze(testCondition);
				Assert.assertTrue(res.getFirst().isUnfeasible());
			}
		}
		System.out.println("covered "+i+" for "+mcdcToCheck.getCoveragePrefix());
	}
	
}

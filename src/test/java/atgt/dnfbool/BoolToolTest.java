/*
 * Compares solvers through BoolTool.generateTests and checks a full DNFBoolTool run. unfeasible
 * builds the classical GF fault coverage for a spec, queues every condition, and generates with
 * the given solver and the Tseitin converter. It checks that each test respects the constraint and
 * that every feasible condition ends Covered by a test satisfying it, then returns the names of
 * the unfeasible ones. The DNF test loads a spec from text, selects every condition and generates.
 * It checks that each condition was resolved, and that the reduced suite is smaller yet still
 * passes checkTestSuite against the coverage tree.
 */
package atgt.dnfbool;

import atgt.coverage.tpstatus.TestConditionState;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;

import java.io.StringReader;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.TestSuite;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.reduction.TestSuiteRed;
import utils.GFGeneratorUtils;

/**
 * Generation through BoolTool.generateTests, the way the experiment drivers call it, once per
 * solver: the same spec, axiom and classical fault coverage must give the same unfeasible
 * conditions whatever the solver.
 */
public class BoolToolTest {

	@Test
	public void everySolverCoversTheSameConditions() throws Exception {
		// Without a constraint, only SAT4jIncremental is compared to the SAT4j baseline.
		Set<String> expected = unfeasible("a and b or c", null, DNFBoolTool.SAT_SOLVER.SAT4j);
		// the incremental SAT4j generator takes no axioms (BoolTool asserts so)
		Assert.assertEquals(expected, unfeasible("a and b or c", null, DNFBoolTool.SAT_SOLVER.SAT4jIncremental));
		// The baseline is recomputed with the constraint, and every other solver, SAT4j included,
		// must match it.
		expected = unfeasible("a and b or c", "not c or a", DNFBoolTool.SAT_SOLVER.SAT4j);
		for (DNFBoolTool.SAT_SOLVER solver : DNFBoolTool.SAT_SOLVER.values()) {
			if (solver != DNFBoolTool.SAT_SOLVER.SAT4jIncremental)
				Assert.assertEquals(solver.toString(), expected, unfeasible("a and b or c", "not c or a", solver));
		}
	}

	@Test
	public void dnfToolGeneratesAndReducesMUMCUTTests() throws Exception {
		DNFBoolTool tool = new DNFBoolTool();
		tool.loadSpecification(new StringReader("spec: ab + !ac"));
		tool.selectAllTPs();
		TestSuite<BoolTestCondition, BoolTest> ts = tool.generate(true);
		BooleanCoverage cov = tool.project.getTestTree();
		for (BoolTestCondition tc : cov.allTPs())
			Assert.assertTrue(tc.getName(), tc.getStatus() == TestConditionState.Covered || tc.getStatus() == TestConditionState.UNFEASIBLE);
		Collection<BoolTest> reduced = new TestSuiteRed<BoolTestCondition, BoolTest>().analyzeAsmTestSuite(ts);
		// Strictly smaller: reduction must drop at least one test from the suite.
		Assert.assertTrue(reduced.size() < ts.size());
		Assert.assertTrue(GFGeneratorUtils.checkTestSuite(reduced, cov));
	}

	private static Set<String> unfeasible(String expr, String constraint, DNFBoolTool.SAT_SOLVER solver) throws Exception {
		GFBooleanSpec spec = GFBooleanSpec.buildGFBooleanSpec("spec", expr, constraint);
		BooleanCoverage cov = ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(spec);
		for (BoolTestCondition tc : cov.allTPs())
			tc.setToVerify(true);
		TestSuite<BoolTestCondition, BoolTest> ts = BoolTool.generateTests(spec, true, cov, solver, CNFExprConverterTseitinNoIscas.instance);
		for (BoolTest t : ts.getTests()) {
			// A null constraint leaves nothing to check; otherwise state 0 of every test must
			// satisfy it.
			if (constraint != null)
				Assert.assertTrue(solver + " " + t.getState(0), spec.getConstraints().accept(new ExpressionEvaluator(t.getState(0), false)));
		}
		// A TreeSet keeps the names sorted, so a failing assertEquals shows both sets in the same
		// order.
		Set<String> result = new TreeSet<String>();
		for (BoolTestCondition tc : cov.allTPs()) {
			if (tc.getStatus() == TestConditionState.UNFEASIBLE) {
				result.add(tc.getName());
			} else {
				// Any condition that is not UNFEASIBLE must be Covered, and state 0 of its first
				// covering test must make its condition true.
				Assert.assertEquals(solver + " " + tc.getName(), TestConditionState.Covered, tc.getStatus());
				Assert.assertTrue(tc.getCondition().accept(new ExpressionEvaluator(tc.allCoveredBy().get(0).getState(0), false)));
			}
		}
		return result;
	}
}

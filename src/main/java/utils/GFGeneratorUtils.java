/*
 * Generates boolean tests for a GFBooleanSpec against a coverage tree of test conditions, prints
 * one tab-separated result line with suite size and elapsed time, and optionally checks the tests
 * against the spec's constraints. generate first resets every condition in the tree, then calls
 * BoolTool.generateTests, runs TestSuiteRed on the result, and returns the tree paired with the
 * full suite and the reduced collection. The static flags noThreads, reduce and checkconstraints
 * are shared by all callers and choose which path generate takes and what it prints.
 * checkTestSuite is a separate check that every feasible condition is satisfied by the first state
 * of some test.
 */
package utils;

import atgt.coverage.tpstatus.TestConditionState;
import atgt.dnfbool.BoolTool;
import atgt.dnfbool.DNFBoolTool;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

import tgtlib.coverage.CoverageBuilder;
import tgtlib.definitions.TestSuite;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.reduction.TestSuiteRed;
import tgtlib.util.Pair;

public class GFGeneratorUtils
{
	private final static boolean MODEL_MUST_BE_COMPLETE = false;
	
	final static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(GFGeneratorUtils.class);
	
	/**
	 * When true, generate prints the line prefix before generation starts; when false it prints
	 * prefix and result together inside one synchronized block after generation, so lines from
	 * concurrent generator threads do not interleave.
	 */
	public static boolean noThreads = true;
	/**
	 * In the single-threaded path the reduction is computed regardless of this flag and only its
	 * printing depends on it; in the threaded path the reduction is computed only when this is
	 * set, otherwise the returned collection is empty.
	 */
	public static boolean reduce = false;
	static boolean checkconstraints = true;

	@Deprecated
	public static Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition, BoolTest>,Collection<BoolTest>>> getTPTreeAndGenerate(GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER solver, final boolean monitoring,CNFExprConverter.CNFExprConverterFactory instance,String[] options,CoverageBuilder<GFBooleanSpec, BooleanCoverage> gfCoverageBuilder) 
	{
		// Builds the condition tree from the builder and delegates to generate with the builder's
		// coverage prefix.
		final BooleanCoverage tpTree = gfCoverageBuilder.getTPTree (bs);
		return generate(bs,solver,monitoring, instance,options,gfCoverageBuilder.getCoveragePrefix(),tpTree);
	}

	/**
	 * 
	 * @param bs The GFBooleanSpec specification
	 * @param solver the SAT solver to use
	 * @param returnMonitor whether monitoring is enabled
	 * @param instance A CNFExprConverterFactory instance
	 * @param options options printed at the start of the result line
	 * @param prefix the coverage prefix
	 * @param tpTree the coverage whose test conditions are reset and covered
	 * @return Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition, BoolTest>,Collection<BoolTest>>>, or null when out of memory
	 */
	public static Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition, BoolTest>,Collection<BoolTest>>> generate(GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER solver, boolean returnMonitor, CNFExprConverter.CNFExprConverterFactory instance,String[] options, String prefix, BooleanCoverage tpTree) 
	{
		// Clearing status and coverers of each condition lets the same tree be reused across runs,
		// for example once per solver in GeneratorThread, without results carrying over from a
		// previous run.
		for(final BoolTestCondition tc : tpTree.allTPs())
		{
			tc.reset();
			tc.setToVerify(true);
			tc.allCoveredBy().clear();
			assert tc.isToVerify() : "tc status: " + tc.getStatus();
			assert tc.getCondition() != null;
		}
		long startTime = System.currentTimeMillis();
		try
		{
			final TestSuite<BoolTestCondition, BoolTest> ts;
			final Collection<BoolTest> redTS;

			String optname = "";
			// Example: options {"a","b"} gives "[a, b]", brackets removed gives "a, b", commas
			// turned into tabs gives "a\t b", then a trailing tab is added; an empty array leaves
			// the prefix empty.
			if(options.length > 0) optname = Arrays.toString(options).replaceAll("[\\[\\]]", "").replace(',', '\t') + "\t";
			// The single %s is filled with false for the full-suite line and true for the
			// reduced-suite line; the suite size and time are appended by the following println.
			String arg = optname + bs.getName() + '\t' + prefix + '\t' + solver + "\t" + ATGToolPreferences.CollectTPS.getValue() + "\t" + returnMonitor + "\t%s\t" + 
			ATGToolPreferences.TP_ORDERING.getValue() + "\t";
			if(noThreads) // single threaded execution
			{ 
				System.out.printf(arg, false);
				ts = BoolTool.generateTests(bs, returnMonitor, tpTree, solver,instance);
				// Elapsed time covers the format string building and test generation, but not the
				// reduction, so the reduced line reports the same time as the full one.
				long timetaken = System.currentTimeMillis() - startTime;
				assert ts.size() == ts.getTests().size();
				System.out.println(ts.size() + "\t" + timetaken);
				final TestSuiteRed<BoolTestCondition, BoolTest> red = new TestSuiteRed<BoolTestCondition, BoolTest>();
				redTS = red.analyzeAsmTestSuite(ts);
				// The reduced line is suppressed when the CollectTPS preference is checked, even
				// if reduce is set.
				if(reduce && ! ATGToolPreferences.CollectTPS.isChecked()) 
				{
					System.out.printf(arg,true);
					System.out.println(redTS.size() + "\t" + timetaken); 
				}
			}
			else
			{
				logger.debug("generating tests with threads");
				ts = BoolTool.generateTests(bs, returnMonitor, tpTree, solver,instance);
				long timetaken = System.currentTimeMillis() - startTime;
				synchronized(System.out){ System.out.printf(arg, false); System.out.println(ts.size() + "\t" + timetaken); }
				if(reduce)
				{
					final TestSuiteRed<BoolTestCondition, BoolTest> red = new TestSuiteRed<BoolTestCondition, BoolTest>();
					redTS = red.analyzeAsmTestSuite(ts);
					synchronized(System.out){System.out.printf(arg, true); System.out.println(redTS.size() + "\t" + timetaken); }
				}
				else redTS = Collections.emptyList();
			}
			
			// The constraint check is skipped when the spec has no constraints or the BELBETRA
			// solver was used.
			if(checkconstraints)
				if(bs.getConstraints() != null && solver != DNFBoolTool.SAT_SOLVER.BELBETRA) checkConstraints(bs, ts);
			final Pair<TestSuite<BoolTestCondition, BoolTest>, Collection<BoolTest>> suites = 
				new Pair<TestSuite<BoolTestCondition, BoolTest>, Collection<BoolTest>>(ts, redTS);
			
			return new Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition,BoolTest>, Collection<BoolTest>>>(tpTree, suites);
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			System.out.println(" OUT OF MEMORY: " + e.getMessage());
		} 
		return null;
	}

	/**
	 * Evaluates the spec's constraint expression on the first state of each test and throws a
	 * RuntimeException at the first test that does not satisfy it, naming the test, its state and
	 * the condition it was generated for.
	 */
	private static void checkConstraints(GFBooleanSpec bs, TestSuite<BoolTestCondition, BoolTest> ts) 
	{
		assert bs.getConstraints() != null;
		for(BoolTest test : ts.getTests())
		{
			assert test.getGeneratedFor() != null;
			Map<? extends Variable, String> content = test.getState(0);
			ExpressionEvaluator eval = new ExpressionEvaluator(content,false);
			Boolean sat = bs.getConstraints().accept(eval);
			if(!sat) throw new RuntimeException("test " + test.getName() + "{" + test.getState(0) + "} does not satisfy the constraint " + bs.getConstraints() + " for "+ test.getGeneratedFor().getName() + ":" + test.getGeneratedFor().getCondition());
			logger.debug("checked constraints " + bs.getConstraints() + "againts tests : " + sat);
		}
	}

	/**
	 * Returns false, after printing the condition's name, at the first feasible condition that no
	 * test's first state satisfies; UNFEASIBLE conditions are skipped. An empty collection fails
	 * as soon as one feasible condition exists, and a tree with no conditions returns true.
	 */
	public static boolean checkTestSuite(Collection<BoolTest> collection, BooleanCoverage TPs) 
	{
		for(BoolTestCondition tc: TPs.allTPs())
		{
			if(tc.getStatus() == TestConditionState.UNFEASIBLE) continue;
			assert(tc.getStatus() == TestConditionState.Covered || tc.getStatus() == TestConditionState.AssertViolated) : tc.getName() + " is " + tc.getStatus();
			boolean covered = false;
			testcases: for(BoolTest test : collection)
			{
				final Map<? extends Variable, String> state = test.getState(0);
				final ExpressionEvaluator eval = new ExpressionEvaluator(state);
				covered = tc.getCondition().accept(eval);
				// Leaving the loop at the first satisfying test keeps covered true for the check
				// below.
				if(covered) break testcases;
			}
			if(!covered) 
			{
				System.out.println("tc " + tc.getName() + " is not covered");
				return false;
			}
		}
		return true;
	}

}

package atgt.generator.testsuite;

import atgt.coverage.Coverage;
import atgt.coverage.SkipCoveredTCFilter;
import atgt.coverage.TestCondition;
import atgt.coverage.TestConditionFilter;
import atgt.coverage.tpstatus.TestConditionState;
import atgt.preferences.ATGToolPreferences;
import atgt.preferences.ATGToolPreferences.OrderKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSuite;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.util.Pair;

/**
 * Generates a test for each test condition of a coverage tree that the filter accepts, in the
 * order TP_ORDERING says. A condition is Covered by its test, or UNFEASIBLE. With common coverage
 * search (monitoring), every new test also covers the conditions, not yet covered, it satisfies.
 */
public abstract class TestSuiteGeneratorCov<TC extends TestCondition<T>, T extends TestSequence<?>, S extends TestSuite<TC, T>>
		extends AsmTestSuiteGenerator<TC, T, S> {

	private static final Logger logger = Logger.getLogger(TestSuiteGeneratorCov.class);

	protected final Coverage<TC> coverage;

	protected TestConditionFilter filter = SkipCoveredTCFilter.SkipCoveredTCFilter;

	protected boolean searchCommonCoverage = false;

	protected TestSuiteGeneratorCov(Coverage<TC> coverage, TestSequenceGenerator<TC, T, ?> generator, TestSuiteFactory<S> suiteFactory) {
		super(generator, suiteFactory);
		this.coverage = coverage;
	}

	public void setTestConditionFilter(TestConditionFilter filter) {
		this.filter = filter;
	}

	public void setSearchCommonCoverage(boolean searchCommonCoverage) {
		this.searchCommonCoverage = searchCommonCoverage;
	}

	/**
	 * The conditions of the tree the filter accepts, in generation order.
	 */
	protected List<TC> toGenerate() {
		List<TC> tcs = new ArrayList<TC>();
		for (TC tc : coverage.allTPs()) {
			if (filter.accept(tc)) tcs.add(tc);
		}
		if (ATGToolPreferences.TP_ORDERING.getValue() == OrderKind.RANDOM) {
			Collections.shuffle(tcs);
		}
		return tcs;
	}

	@Override
	protected void generate(S ts) {
		for (TC tc : toGenerate()) {
			// monitoring may have covered it meanwhile
			if (!filter.accept(tc)) continue;
			try {
				Pair<MCAnalysisResult, T> res = generator.executeAndAnalyze(tc);
				if (res.getFirst().isTestFound()) {
					tc.setCovered(res.getSecond());
					addTest(ts, res.getSecond());
				} else if (res.getFirst().isUnfeasible()) {
					tc.setStatus(TestConditionState.UNFEASIBLE);
				} else {
					logger.warn("no test for " + tc.getName() + ": " + res.getFirst());
				}
			} catch (ModelCheckerExecutionException e) {
				logger.error("generating a test for " + tc.getName(), e);
			}
		}
	}

	/**
	 * Adds test to ts and, with monitoring, marks Covered by it every condition of the tree
	 * (covered, unfeasible or violated ones apart) that its first state satisfies.
	 */
	protected void addTest(S ts, T test) {
		ts.addTest(test);
		if (!searchCommonCoverage) return;
		ExpressionEvaluator eval = new ExpressionEvaluator(test.getState(0));
		for (TC tc : coverage.allTPs()) {
			TestConditionState s = tc.getStatus();
			if (s == TestConditionState.TODO || s == TestConditionState.Queued) {
				if (tc.getCondition().accept(eval)) {
					logger.debug(test.getName() + " covers also " + tc.getName());
					tc.setCovered(test);
				}
			}
		}
	}
}

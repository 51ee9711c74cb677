package atgt.generator.testsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atgt.coverage.AsmCoverageTree;
import atgt.coverage.DoQuequedUCovered;
import atgt.coverage.SkipCoveredTCFilter;
import atgt.coverage.TestConditionFilter;
import atgt.coverage.tpstatus.TestConditionState;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.generator.collection.TPCompatibleCollector.ComputeWitness;
import atgt.preferences.ATGToolPreferences;
import atgt.preferences.ATGToolPreferences.OrderKind;
import atgt.specification.bool.BoolProject;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BoolTestSuite;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import galranor.sat4j.generator.Sat4JTestGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;

/**
 * Generation with SAT4j for (a or b) and c, constrained by not(a and b), over five conditions:
 * tp3 (a and b) is unfeasible, tp2 and tp4 exclude each other (and tp1), tp5 (c) holds in every
 * test of tp1.
 */
public class TestGeneratorCollectTPTest {

	GFBooleanSpec spec;
	BooleanCoverage cov;
	BoolTestCondition[] tcs;

	@Before
	public void setUp() throws Exception {
		spec = GFBooleanSpec.buildGFBooleanSpec("s", "(a || b) && c", "not (a && b)");
		cov = new BooleanCoverage("root");
		String[] conds = { "a && c", "b && not c", "a && b", "a && not c", "c" };
		tcs = new BoolTestCondition[conds.length];
		for (int i = 0; i < conds.length; i++) {
			tcs[i] = new BoolTestCondition("tp" + (i + 1), ExpressionParser.parseAsNewBooleanExpression(conds[i]));
			tcs[i].setToVerify(true);
			cov.addNode(tcs[i]);
		}
		ATGToolPreferences.TP_ORDERING.setValue(OrderKind.AS_GENERATED);
		TPCompatibleCollector.setWitnessOptions(false, false);
	}

	@After
	public void tearDown() {
		ATGToolPreferences.CollectTPS.setChecked(false);
		TPCompatibleCollector.collectorRegistrator.unregister(AsmCoverageTree.class);
		TPCompatibleCollector.setWitnessOptions(false, false);
	}

	private BoolTestSuite generate(TestConditionFilter filter, boolean monitoring, boolean collect) {
		if (collect) {
			// registered for a superclass of BooleanCoverage: the lookup walks up
			TPCompatibleCollector.collectorRegistrator.register(AsmCoverageTree.class,
					TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class), true);
		}
		ATGToolPreferences.CollectTPS.setChecked(collect);
		Sat4JTestGenerator<BoolTestCondition, BoolTest> gen = new Sat4JTestGenerator<BoolTestCondition, BoolTest>(BoolTest.factory,
				spec.getAxiom(), spec.getVariables(), CNFExprConverterNaive.instance);
		TestGeneratorCollectTP<BoolTestCondition, BoolTest, BoolTestSuite> tgen = new TestGeneratorCollectTP<BoolTestCondition, BoolTest, BoolTestSuite>(
				new BoolProject<GFBooleanSpec>(spec, cov), gen, BoolTestSuite.getBoolTestSuiteFactory());
		tgen.setTestConditionFilter(filter);
		tgen.setSearchCommonCoverage(monitoring);
		tgen.generateTestsWait();
		BoolTestSuite ts = tgen.getRunResult();
		checkOutcome(ts);
		return ts;
	}

	/** tp3 unfeasible, the others covered by tests that satisfy them, the last one in ts; every test of ts satisfies the axiom */
	private void checkOutcome(BoolTestSuite ts) {
		for (BoolTest t : ts) {
			assertTrue(t + " violates the axiom", spec.getConstraints().accept(new ExpressionEvaluator(t.getState(0))));
		}
		for (BoolTestCondition tc : tcs) {
			if (tc == tcs[2]) {
				assertEquals(TestConditionState.UNFEASIBLE, tc.getStatus());
				assertTrue(tc.allCoveredBy().isEmpty());
				continue;
			}
			assertEquals(tc.getName(), TestConditionState.Covered, tc.getStatus());
			assertTrue(tc.getName(), !tc.allCoveredBy().isEmpty());
			assertTrue(ts.getTests().contains(tc.allCoveredBy().get(tc.allCoveredBy().size() - 1)));
			for (BoolTest t : tc.allCoveredBy()) {
				assertTrue(t + " does not satisfy " + tc, tc.getCondition().accept(new ExpressionEvaluator(t.getState(0))));
			}
		}
	}

	@Test
	public void testOneTestPerCondition() {
		// tp5 gets its own test
		assertEquals(4, generate(DoQuequedUCovered.DoQuequedUCovered, false, false).size());
		assertEquals(1, tcs[4].allCoveredBy().size());
	}

	@Test
	public void testMonitoringSkipsCovered() {
		// the test of tp1 covers tp5 too, which is then skipped
		assertEquals(3, generate(SkipCoveredTCFilter.SkipCoveredTCFilter, true, false).size());
		assertSame(tcs[0].allCoveredBy().get(0), tcs[4].allCoveredBy().get(0));
	}

	@Test
	public void testRegenerateCovered() {
		// DoQuequedUCovered generates also for the conditions already covered
		generate(SkipCoveredTCFilter.SkipCoveredTCFilter, true, false);
		generate(DoQuequedUCovered.DoQuequedUCovered, false, false);
		assertEquals(2, tcs[4].allCoveredBy().size());
	}

	@Test
	public void testCollect() {
		// collections {tp1, tp5}, {tp2}, {tp4}; tp3 is found unfeasible alone
		assertEquals(3, generate(DoQuequedUCovered.DoQuequedUCovered, false, true).size());
		assertSame(tcs[0].allCoveredBy().get(0), tcs[4].allCoveredBy().get(0));
		assertEquals(1, tcs[4].allCoveredBy().size());
	}

	@Test
	public void testCollectWithWitness() {
		// the collector computes the test of each collection
		TPCompatibleCollector.setComputeWitness(ComputeWitness.afterEveryTp);
		assertEquals(3, generate(DoQuequedUCovered.DoQuequedUCovered, false, true).size());
		assertSame(tcs[0].allCoveredBy().get(0), tcs[4].allCoveredBy().get(0));
	}
}

package atgt.generator.testsuite;

import atgt.coverage.Coverage;
import atgt.coverage.TestCondition;
import atgt.coverage.tpstatus.TestConditionState;
import atgt.generator.collection.CollectedTestCondition;
import atgt.generator.collection.TPCollectorFactory;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.preferences.ATGToolPreferences;

import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSuite;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.generator.ordering.GenerationOrder;
import tgtlib.project.Project;
import tgtlib.specification.Specification;
import tgtlib.util.Pair;

/**
 * With CollectTPS on and a collector registered for the class of the coverage tree (or a
 * superclass), generates one test per collection of compatible test conditions; otherwise one
 * test per condition.
 */
public class TestGeneratorCollectTP<TC extends TestCondition<T>, T extends TestSequence<?>, S extends TestSuite<TC, T>>
		extends TestSuiteGeneratorCov<TC, T, S> {

	private static final Logger logger = Logger.getLogger(TestGeneratorCollectTP.class);

	private final Specification spec;

	public TestGeneratorCollectTP(Project<?, ?, ?, ? extends Coverage<TC>> pro, TestSequenceGenerator<TC, T, ?> generator,
			TestSuiteFactory<S> suiteFactory) {
		super(pro.getTestTree(), generator, suiteFactory);
		this.spec = pro.specification;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void generate(S ts) {
		TPCollectorFactory<TC> f = null;
		if (ATGToolPreferences.CollectTPS.isChecked()) {
			f = (TPCollectorFactory<TC>) TPCompatibleCollector.collectorRegistrator.get(coverage.getClass());
			if (f == null) logger.warn("no collector registered for " + coverage.getClass().getName() + ": not collecting");
		}
		if (f == null) {
			super.generate(ts);
			return;
		}
		// rounds: each one collects the conditions still queued; those incompatible with every
		// collection of a round stay queued for the next one
		for (List<TC> tcs = toGenerate(); countQueued(tcs) > 0; tcs = toGenerate()) {
			int queued = countQueued(tcs);
			TPCompatibleCollector<TC, ?, ?> col = f.build(spec.getVariables(), spec.getAxiom(), generator, new GenerationOrder<TC>(tcs));
			for (CollectedTestCondition<TC, ?> ctc = col.collect(); !ctc.isEmpty(); ctc = col.collect()) {
				cover(ts, ctc);
			}
			if (countQueued(tcs) == queued) {
				logger.error("no progress in collecting: " + queued + " conditions left queued");
				return;
			}
		}
	}

	/**
	 * The witness of ctc (generated now if the collector did not compute it) covers all its
	 * conditions.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void cover(S ts, CollectedTestCondition<TC, ?> ctc) {
		T test = (T) ctc.getWitness();
		if (test == null) {
			try {
				Pair<MCAnalysisResult, T> res = ((TestSequenceGenerator) generator).executeAndAnalyze(ctc);
				if (!res.getFirst().isTestFound()) {
					logger.error("no test for the collection " + ctc + ": " + res.getFirst());
					return;
				}
				test = res.getSecond();
			} catch (ModelCheckerExecutionException e) {
				logger.error("generating a test for the collection " + ctc, e);
				return;
			}
		}
		logger.debug(test.getName() + " covers " + ctc);
		for (TC tc : ctc.getTestConditions()) {
			tc.setCovered(test);
		}
		addTest(ts, test);
	}

	private static int countQueued(List<? extends TestCondition<?>> tcs) {
		int n = 0;
		for (TestCondition<?> tc : tcs) {
			if (tc.getStatus() == TestConditionState.Queued) n++;
		}
		return n;
	}
}

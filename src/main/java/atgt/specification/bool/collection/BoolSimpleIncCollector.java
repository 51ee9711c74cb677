/*
 * Collects boolean test conditions in a single incremental model-checker run. commitFirstTP runs
 * the first condition and, if a test is found, keeps the run in firstRun; andAlso then asserts
 * each later condition into that same run. A non-null firstRun marks an open collection, and
 * isFirstTP and closeCollection both work from it. In the afterEveryTp witness mode, the
 * collection's witness is rebuilt from the run after each accepted condition.
 */
package atgt.specification.bool.collection;

import atgt.generator.collection.CollectionIterator;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.Expression;
import tgtlib.generator.IncrementalModelGenerator;
import tgtlib.generator.IncrementalModelGenerator.AssertPlusResult;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.MCExecutionResult;
import tgtlib.generator.MCInput;
import tgtlib.generator.ModelCheckerExecutionException;

public class BoolSimpleIncCollector<Q extends MCInput<BoolTestCondition>, P extends MCExecutionResult> extends BoolIncCollector<Q> {

	private static final Logger log = Logger.getLogger(BoolSimpleIncCollector.class.getName());

	/**
	 * Open run for the current collection; null between collections.
	 */
	private P firstRun;

	public BoolSimpleIncCollector(CollectionIterator<BoolTestCondition, CollectedBooleanTC> tp, IncrementalModelGenerator<?, ?, ?> tsg) {
		super(tp, tsg);
	}

	@Override
	protected void computeWitness(CollectedBooleanTC collect) {
		// A one-condition collection uses the inherited computation; a larger one must be the open
		// collection and is rechecked as a whole by computeWitnessBody.
		if (collect.size() == 1) {

			super.computeWitness(collect);

		} else {
			assert collect == this.lastCollect : "collect " + collect.getName() + "(" + collect.size() + ") while last " + this.lastCollect.getName();
			assert this.firstRun.isValid();

			computeWitnessBody(collect);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected MCAnalysisResult commitFirstTP(Expression ptc, CollectedBooleanTC collect) {

		log.debug("commiting the first tp ");

		try {
			@SuppressWarnings("rawtypes")
			P run = (P) incgen.runModelChecker(ptc);
			
			@SuppressWarnings("unchecked")
			MCAnalysisResult analyses = incgen.analyses(run);
			
			// Only a found test keeps the run. An unfeasible one is closed at once, leaving
			// firstRun null so that the next condition is treated as first again.
			if (analyses.isTestFound()) {
				this.firstRun = run;

				if (getComputeWitness() == ComputeWitness.afterEveryTp)
					collect.setWitness((BoolTest) incgen.buildTestFor(collect, run));

			} else if (analyses.isUnfeasible())
				run.close();

			return analyses;

		} catch (ModelCheckerExecutionException e) {

			e.printStackTrace();
			throw new RuntimeException("error in executing model checker");
		}

	}

	@Override
	protected boolean isFirstTP() {
		if (firstRun == null)
			return true;
		else {
			assert firstRun.isValid();
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected AssertPlusResult andAlso(BoolTestCondition ptc, CollectedBooleanTC collect) {

		log.debug("and also " + ptc + " adding to " + collect.getName());

		// Every call asserts into the same firstRun, so each later condition is checked together
		// with all those accepted before it.
		AssertPlusResult res = incgen.andAlso(firstRun, ptc.getCondition(), ptc.getName());

		if (res == AssertPlusResult.ADDED && getComputeWitness() == ComputeWitness.afterEveryTp) {
			collect.setWitness((BoolTest) incgen.buildTestFor(collect, firstRun));
			assert collect.witnessCoversAllInCollect() : " collect = " + collect.getName() + " [" + collect.size() + "] ->" + collect.getNames();
			assert collect.witnessCovers(ptc);
		}
		return res;
	}

	@Override
	protected void closeCollection(CollectedBooleanTC collect) {
		log.debug("closing collection");

		// The null check lets the call be repeated; closing and clearing firstRun makes isFirstTP
		// true again.
		if (firstRun != null) {
			firstRun.close();
			this.firstRun = null;
		}
	}
}

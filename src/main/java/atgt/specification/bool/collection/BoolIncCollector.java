/*
 * Base for collectors that grow a collection of boolean test conditions inside one incremental
 * model-checker run instead of rechecking each collection from scratch. checkConsistency is the
 * entry point. When a collection differs from lastCollect, it commits a first expression through
 * commitFirstTP; every later condition then goes through andAlso. The answer is mapped to TO_ADD,
 * MARK_INFEASIBLE or INCOMPATIBLE. Subclasses own the open run and release it in closeCollection,
 * and computeWitnessBody rebuilds a witness for a whole collection with one plain run.
 */
package atgt.specification.bool.collection;

import atgt.coverage.tpstatus.TestConditionState;
import atgt.generator.collection.CollectionIterator;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.Expression;
import tgtlib.generator.IncrementalModelGenerator;
import tgtlib.generator.IncrementalModelGenerator.AssertPlusResult;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.MCInput;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestSequenceGenerator;
import tgtlib.util.Pair;

public abstract class BoolIncCollector<Q extends MCInput<?>> extends TPBooleanCompatibleCollector<Q>
{

	private static final Logger log = Logger.getLogger(BoolIncCollector.class.getName());
	/**
	 * The same generator object passed to the superclass as tsgenerator, kept here with its
	 * incremental type.
	 */
	IncrementalModelGenerator incgen;
	/**
	 * Collection whose incremental run is currently open; a different collection makes
	 * checkConsistency start again with commitFirstTP.
	 */
	CollectedBooleanTC lastCollect;

	@SuppressWarnings("unchecked")
	public BoolIncCollector(CollectionIterator<BoolTestCondition, CollectedBooleanTC> tp, IncrementalModelGenerator tsg) {
		super(tp, (TestSequenceGenerator) tsg);
		this.incgen = tsg;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final CHECK_RESULT checkConsistency(CollectedBooleanTC collect, BoolTestCondition ptc) {

		assert (!checkCollModel);

		assert (ptc.getStatus() == TestConditionState.Queued);

		// A new collection holds at most one condition, and the subclass must have no run open.
		if (this.lastCollect == null || this.lastCollect != collect) {
			assert collect.isEmpty() || collect.size() == 1;
			assert isFirstTP();

			// For an empty collection the incoming condition is itself the first one, so it is
			// committed and the method returns without calling andAlso; lastCollect is set only
			// when that condition is feasible.
			if (collect.isEmpty()) {
				MCAnalysisResult anz = commitFirstTP(ptc.getCondition(), collect);
				if (anz.isTestFound()) {

					log.debug("first tp in empty collection: " + ptc.getName() + " feasible, to add (" + collect.getNames() + ")");

					this.lastCollect = collect;
					return CHECK_RESULT.TO_ADD;

				} else {
					log.debug("first tp in empty collection: " + ptc.getName() + " infeasible");

					return CHECK_RESULT.MARK_INFEASIBLE;
				}
			} else {
				// the collection already contains a tp: the first arrived in the collection.
				this.lastCollect = collect;

				assert collect.size() == 1;

				// A collection that already holds one condition has its combined expression
				// recommitted to open a run, which must be feasible because that condition was
				// accepted; the incoming condition then falls through to andAlso.
				MCAnalysisResult res = commitFirstTP(collect.asAndExpression(), collect);

				assert res.isTestFound();

				log.debug("first tp already in the collection: " + collect.getName() + " feasible, already added (" + collect.getNames() + ")");
				// continue "asymmetrically"
			}
		}
		
		assert this.lastCollect == collect;
		assert !isFirstTP() : "tp: " + ptc.getName() + " is not the first in " + collect.getName() + "(" + collect.size();

		// ADDED maps to TO_ADD; any other answer must be REFUSED and maps to INCOMPATIBLE.
		AssertPlusResult toadd = andAlso(ptc, collect);

		assert ptc.getStatus() == TestConditionState.Queued;

		if (toadd == AssertPlusResult.ADDED) {
			log.debug("tp: " + ptc.getName() + " compatible with " + collect.getName() + " to add (" + collect.getNames() + ")");

			return CHECK_RESULT.TO_ADD;
		}

		else {
			assert toadd == AssertPlusResult.REFUSED;
			log.debug("tp: " + ptc.getName() + " incompatible with " + collect.getName() + "  to check");
			return CHECK_RESULT.INCOMPATIBLE;
		}
	}

	/**
	 * commits the first tp of a collection; the result tells whether it is feasible
	 */
	protected abstract MCAnalysisResult commitFirstTP(Expression ptc, CollectedBooleanTC collect);

	protected abstract AssertPlusResult andAlso(BoolTestCondition ptc, CollectedBooleanTC collect);

	protected abstract boolean isFirstTP();

	@Override
	protected abstract void closeCollection(CollectedBooleanTC collect);

	/**
	 * Builds a condition named after the collection plus the concrete class name, carrying the
	 * collection's combined condition, and checks it with the plain generator; the resulting test
	 * is retagged to the collection before it is stored as the witness.
	 */
	protected void computeWitnessBody(CollectedBooleanTC collect) {
		try {
			BoolTestCondition btc = new BoolTestCondition(collect.getName() + getClass().getSimpleName(), collect.getCondition());
			Pair<MCAnalysisResult, ?> mcres = tsgenerator.executeAndAnalyze(btc);
			assert mcres.getFirst().isTestFound() : "result " + mcres.getFirst() + " for " + collect.getName() + " with " + collect.size() + " names "
					+ collect.getNames();
			((BoolTest) mcres.getSecond()).changeGeneratedFor(collect);
			collect.setWitness((BoolTest) mcres.getSecond());
		} catch (ModelCheckerExecutionException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}

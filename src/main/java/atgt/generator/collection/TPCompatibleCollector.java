package atgt.generator.collection;

import atgt.coverage.Coverage;
import atgt.coverage.TestCondition;
import atgt.coverage.tpstatus.TestConditionState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestSequence;
import tgtlib.generator.MCInput;
import tgtlib.generator.TestSequenceGenerator;

/**
 * Collects test conditions that one test can cover together. Each call of collect builds a
 * collection from the candidates of the iterator: a candidate joins it if it is consistent with
 * it, is marked UNFEASIBLE if it cannot be satisfied at all, or is left queued for a later
 * collection.
 */
public abstract class TPCompatibleCollector<TC extends TestCondition<?>, Q extends MCInput<?>, CTC extends CollectedTestCondition<TC, ?>> {

	private static final Logger logger = Logger.getLogger(TPCompatibleCollector.class);

	public static enum CHECK_RESULT {
		TO_ADD, MARK_INFEASIBLE, INCOMPATIBLE
	}

	/**
	 * When the witness (the test of a collection) is computed: never (the caller generates it),
	 * once when the collection is closed, or after every added test condition.
	 */
	public static enum ComputeWitness {
		never, atTheEnd, afterEveryTp
	}

	private static volatile ComputeWitness computeWitness = ComputeWitness.never;

	/** a candidate the witness already satisfies joins the collection without a check */
	protected static boolean checkCollModel = false;

	public static final CollectorRegistrator collectorRegistrator = new CollectorRegistrator();

	protected final CollectionIterator<TC, CTC> iterator;

	@SuppressWarnings("rawtypes")
	protected TestSequenceGenerator tsgenerator;

	@SuppressWarnings("rawtypes")
	protected TPCompatibleCollector(CollectionIterator<TC, CTC> tp, TestSequenceGenerator tsg) {
		this.iterator = tp;
		this.tsgenerator = tsg;
	}

	public static ComputeWitness getComputeWitness() {
		return computeWitness;
	}

	public static void setComputeWitness(ComputeWitness cw) {
		computeWitness = cw;
	}

	/**
	 * Checking candidates against the witness needs a witness after every test condition;
	 * otherwise the witness is computed at the end or never.
	 */
	public static void setWitnessOptions(boolean computeFinalWitness, boolean checkCollectionModel) {
		checkCollModel = checkCollectionModel;
		computeWitness = checkCollectionModel ? ComputeWitness.afterEveryTp
				: computeFinalWitness ? ComputeWitness.atTheEnd : ComputeWitness.never;
	}

	public abstract CTC createEmptyCollectedTestCondition();

	protected abstract CHECK_RESULT checkConsistency(CTC collect, TC tc);

	protected abstract boolean isFeasibleWithAxioms(TC tc);

	protected abstract void closeCollection(CTC collect);

	@SuppressWarnings("rawtypes")
	protected abstract boolean checkModel(TestSequence witness, TC tc);

	protected abstract void computeWitness(CTC collect);

	/**
	 * The next collection; it is empty when the iterator has no candidate left.
	 */
	public CTC collect() {
		CTC c = createEmptyCollectedTestCondition();
		TC tc;
		while ((tc = iterator.getNextCandidate(c)) != null) {
			if (checkCollModel && c.getWitness() != null && checkModel(c.getWitness(), tc)) {
				logger.debug(tc.getName() + " satisfied by the witness of " + c.getName());
				c.addTestCondition(tc);
				continue;
			}
			switch (checkConsistency(c, tc)) {
			case TO_ADD:
				c.addTestCondition(tc);
				break;
			case MARK_INFEASIBLE:
				tc.setStatus(TestConditionState.UNFEASIBLE);
				break;
			case INCOMPATIBLE:
				logger.debug(tc.getName() + " incompatible with " + c.getName());
				break;
			}
		}
		if (!c.isEmpty() && computeWitness != ComputeWitness.never) {
			computeWitness(c);
		}
		closeCollection(c);
		logger.debug("collected " + c);
		return c;
	}

	/**
	 * The collector factories, by the class of the coverage tree they collect.
	 */
	public static class CollectorRegistrator {

		private final Map<Class<?>, TPCollectorFactory<?>> factories = new ConcurrentHashMap<Class<?>, TPCollectorFactory<?>>();

		@SuppressWarnings("rawtypes")
		public void register(Class<? extends Coverage> c, TPCollectorFactory<?> f) {
			register(c, f, false);
		}

		/**
		 * Without override, a factory already registered for c is kept.
		 */
		@SuppressWarnings("rawtypes")
		public void register(Class<? extends Coverage> c, TPCollectorFactory<?> f, boolean override) {
			if (!override && factories.containsKey(c)) {
				logger.warn("a collector is already registered for " + c.getName());
				return;
			}
			factories.put(c, f);
		}

		@SuppressWarnings("rawtypes")
		public void unregister(Class<? extends Coverage> c) {
			factories.remove(c);
		}

		/**
		 * The factory registered for c or for its nearest superclass, null if none.
		 */
		public TPCollectorFactory<?> get(Class<?> c) {
			for (Class<?> k = c; k != null; k = k.getSuperclass()) {
				TPCollectorFactory<?> f = factories.get(k);
				if (f != null) return f;
			}
			return null;
		}
	}
}

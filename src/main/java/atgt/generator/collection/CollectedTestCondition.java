package atgt.generator.collection;

import atgt.coverage.TestCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestSequence;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;

/**
 * A collection of compatible test conditions, itself a test condition: one test (the witness)
 * is to cover them all. The condition is null while the collection is empty; subclasses fold the
 * conditions they add into it with updateAsAnd.
 */
public class CollectedTestCondition<TC extends TestCondition<T>, T extends TestSequence<?>> extends TestCondition<T> {

	private static final Logger logger = Logger.getLogger(CollectedTestCondition.class);

	private static final AtomicInteger counter = new AtomicInteger();

	private final List<TC> tcs = new ArrayList<TC>();

	private T witness;

	public CollectedTestCondition() {
		super("coll" + counter.incrementAndGet(), null);
	}

	public void addTestCondition(TC tc) {
		tcs.add(tc);
	}

	/**
	 * The condition becomes (condition and e), or e if there is none yet.
	 */
	protected void updateAsAnd(Expression e) {
		setCondition(condition == null ? e : BinaryExpression.mkBinExpr(condition, Operator.AND, e));
	}

	/**
	 * The conjunction of the conditions of the collected test conditions, in the order they were
	 * added (null if empty).
	 */
	public Expression asAndExpression() {
		Expression res = null;
		for (TC tc : tcs) {
			res = res == null ? tc.getCondition() : BinaryExpression.mkBinExpr(res, Operator.AND, tc.getCondition());
		}
		return res;
	}

	/**
	 * A new test condition, named as this collection, whose condition is this collection's and
	 * tc's. Neither is changed.
	 */
	public TestCondition<?> conjointt(TC tc) {
		Expression c = condition == null ? tc.getCondition() : BinaryExpression.mkBinExpr(condition, Operator.AND, tc.getCondition());
		return new TestCondition<T>(getName(), c);
	}

	public boolean isEmpty() {
		return tcs.isEmpty();
	}

	public int size() {
		return tcs.size();
	}

	public List<TC> getTestConditions() {
		return tcs;
	}

	public List<String> getNames() {
		List<String> names = new ArrayList<String>();
		for (TC tc : tcs) {
			names.add(tc.getName());
		}
		return names;
	}

	public T getWitness() {
		return witness;
	}

	public void setWitness(T witness) {
		logger.debug(getName() + " witness " + witness);
		this.witness = witness;
	}

	/**
	 * Whether the first state of the witness satisfies tc (false without witness).
	 */
	public boolean witnessCovers(TC tc) {
		return witness != null && tc.getCondition().accept(new ExpressionEvaluator(witness.getState(0)));
	}

	public boolean witnessCoversAllInCollect() {
		for (TC tc : tcs) {
			if (!witnessCovers(tc)) return false;
		}
		return witness != null;
	}

	@Override
	public String toString() {
		return getName() + getNames();
	}
}

package atgt.coverage;

import atgt.coverage.tpstatus.TestConditionState;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.expression.Expression;

/**
 * A test predicate with its status: TODO, Queued when it is to be verified, then Covered (by the
 * tests in allCoveredBy) or UNFEASIBLE. Two conditions are equal only when they are the same
 * object.
 */
public class TestCondition<T extends TestSequence<?>> extends TestPredicate<T, TestConditionState> {

	private static final Logger logger = Logger.getLogger(TestCondition.class);

	private TestConditionState status = TestConditionState.TODO;

	private final List<T> coveredBy = new ArrayList<T>();

	public TestCondition(String name, Expression condition) {
		super(name, condition);
	}

	public TestConditionState getStatus() {
		return status;
	}

	public void setStatus(TestConditionState status) {
		logger.debug(name + ": " + this.status + " -> " + status);
		this.status = status;
	}

	public String getStatusDescription() {
		return status.toString();
	}

	/**
	 * true queues a TODO condition, false puts a queued one back to TODO; other states do not
	 * change.
	 */
	public void setToVerify(boolean toVerify) {
		if (toVerify && status == TestConditionState.TODO) {
			setStatus(TestConditionState.Queued);
		} else if (!toVerify && status == TestConditionState.Queued) {
			setStatus(TestConditionState.TODO);
		}
	}

	public boolean isToVerify() {
		return status == TestConditionState.Queued;
	}

	/**
	 * Back to TODO. The covering tests are kept (allCoveredBy().clear() drops them).
	 */
	public void reset() {
		setStatus(TestConditionState.TODO);
	}

	/**
	 * The tests that cover this condition (live list).
	 */
	public List<T> allCoveredBy() {
		return coveredBy;
	}

	public void setCovered(T test) {
		coveredBy.add(test);
		setStatus(TestConditionState.Covered);
	}

	@Override
	public String toString() {
		return name + ": " + condition + " [" + status + "]";
	}
}

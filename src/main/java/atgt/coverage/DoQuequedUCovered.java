package atgt.coverage;

import atgt.coverage.tpstatus.TestConditionState;

/**
 * Accepts the queued and the covered conditions: a test is generated also for those already
 * covered.
 */
public class DoQuequedUCovered implements TestConditionFilter {

	public static final DoQuequedUCovered DoQuequedUCovered = new DoQuequedUCovered();

	private DoQuequedUCovered() {
	}

	@Override
	public boolean accept(TestCondition<?> tc) {
		return tc.getStatus() == TestConditionState.Queued || tc.getStatus() == TestConditionState.Covered;
	}
}

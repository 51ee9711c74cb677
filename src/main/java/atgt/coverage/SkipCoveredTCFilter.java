package atgt.coverage;

import atgt.coverage.tpstatus.TestConditionState;

/**
 * Accepts the queued conditions only: the covered ones are skipped.
 */
public class SkipCoveredTCFilter implements TestConditionFilter {

	public static final SkipCoveredTCFilter SkipCoveredTCFilter = new SkipCoveredTCFilter();

	private SkipCoveredTCFilter() {
	}

	@Override
	public boolean accept(TestCondition<?> tc) {
		return tc.getStatus() == TestConditionState.Queued;
	}
}

package atgt.coverage;

import atgt.coverage.tpstatus.TestConditionState;

import java.util.EnumMap;
import java.util.Map;

/**
 * How many test conditions are in each state; states with no condition are absent.
 */
public class CoverageInfo {

	private final Map<TestConditionState, Integer> info = new EnumMap<TestConditionState, Integer>(TestConditionState.class);

	public Map<TestConditionState, Integer> getInfo() {
		return info;
	}

	void add(TestConditionState s) {
		Integer n = info.get(s);
		info.put(s, n == null ? 1 : n + 1);
	}

	@Override
	public String toString() {
		return info.toString();
	}
}

package atgt.coverage.tpstatus;

/**
 * Status of a test condition: TODO until it is queued for generation, then Covered by a test or
 * UNFEASIBLE when no test can satisfy it. AssertViolated is final and counts as Covered.
 */
public enum TestConditionState {
	TODO, Queued, Covered, UNFEASIBLE, AssertViolated
}

package atgt.coverage;

/**
 * Tells which test conditions the test suite generator generates tests for.
 */
public interface TestConditionFilter {

	boolean accept(TestCondition<?> tc);
}

/*
 * Keeps tests in one list, in the order they were added, and exposes them by iteration, by size
 * and as the list itself; addAllTest appends another suite's tests after the ones already held.
 */
package tgtlib.definitions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The tests generated for the predicates TC, in the order they were added.
 */
public class TestSuite<TC extends TestPredicate<?, ?>, T extends TestSequence<?>> implements Iterable<T> {

  protected final List<T> tests = new ArrayList<T>();

  public TestSuite() {
  }

  public void addTest(T t) {
    tests.add(t);
  }

  public void addAllTest(TestSuite<? extends TC, ? extends T> ts) {
    tests.addAll(ts.tests);
  }

  public List<T> getTests() {
    // Returns the live list, so adding or removing through it changes this suite.
    return tests;
  }

  public int size() {
    return tests.size();
  }

  @Override
  public Iterator<T> iterator() {
    return tests.iterator();
  }

  @Override
  public String toString() {
    return tests.toString();
  }
}

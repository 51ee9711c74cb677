package tgtlib.reduction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSuite;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;

/**
 * Reduces a test suite: keeps a subset of its tests that covers every predicate the whole suite
 * covers. A test covers a predicate if one of its states makes the condition true.
 */
public class TestSuiteRed<TC extends TestPredicate<?, ?>, T extends TestSequence<?>> {

  private static final Logger logger = Logger.getLogger(TestSuiteRed.class);

  public TestSuiteRed() {
  }

  /**
   * Reduces with respect to the predicates the tests were generated for.
   */
  public Collection<T> analyzeAsmTestSuite(TestSuite<TC, T> ts) {
    Set<TestPredicate<?, ?>> tcs = new LinkedHashSet<TestPredicate<?, ?>>();
    for (T t : ts) {
      if (t.getGeneratedFor() != null) {
        tcs.add(t.getGeneratedFor());
      }
    }
    return reduce(ts, tcs);
  }

  public Collection<T> analyzeAsmTestSuite(TestSuite<TC, T> ts, Collection<TC> tcs) {
    return reduce(ts, tcs);
  }

  /**
   * Greedy: takes, each time, the test covering most of the predicates not yet covered (the first
   * one on a tie), until all covered predicates are. The tests keep the order of the suite.
   */
  private Collection<T> reduce(TestSuite<TC, T> ts, Collection<? extends TestPredicate<?, ?>> tcs) {
    Map<T, Set<TestPredicate<?, ?>>> covered = new IdentityHashMap<T, Set<TestPredicate<?, ?>>>();
    Set<TestPredicate<?, ?>> toCover = new HashSet<TestPredicate<?, ?>>();
    for (T t : ts) {
      Set<TestPredicate<?, ?>> c = new HashSet<TestPredicate<?, ?>>();
      for (TestPredicate<?, ?> tc : tcs) {
        if (covers(t, tc)) {
          c.add(tc);
        }
      }
      covered.put(t, c);
      toCover.addAll(c);
    }
    Set<T> chosen = new HashSet<T>();
    while (!toCover.isEmpty()) {
      T best = null;
      int bestN = 0;
      for (T t : ts) {
        Set<TestPredicate<?, ?>> c = new HashSet<TestPredicate<?, ?>>(covered.get(t));
        c.retainAll(toCover);
        if (c.size() > bestN) {
          best = t;
          bestN = c.size();
        }
      }
      chosen.add(best);
      toCover.removeAll(covered.get(best));
    }
    List<T> res = new ArrayList<T>();
    for (T t : ts) {
      if (chosen.contains(t)) {
        res.add(t);
      }
    }
    logger.debug("reduced " + ts.size() + " tests to " + res.size());
    return res;
  }

  private boolean covers(T t, TestPredicate<?, ?> tc) {
    for (int i = 0; i < t.numberOfStates(); i++) {
      try {
        if (new ExpressionEvaluator(t.getState(i), false).evaluate(tc.getCondition())) {
          return true;
        }
      } catch (RuntimeException e) {
        // a state that cannot evaluate the condition does not cover it
      }
    }
    return false;
  }
}

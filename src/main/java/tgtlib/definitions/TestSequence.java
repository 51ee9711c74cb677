package tgtlib.definitions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.type.Variable;

/**
 * A test: a sequence of states, each assigning a value ("true", "false" or an enum constant) to
 * variables. Assignments go into the last state.
 */
public class TestSequence<Q extends TestPredicate<?, ?>> {

  private static final Logger logger = Logger.getLogger(TestSequence.class);
  private static final AtomicInteger counter = new AtomicInteger();

  protected final String name;
  protected final List<Map<Variable, String>> states = new ArrayList<Map<Variable, String>>();
  /**
   * Not typed Q: a test can be re-pointed to a collection of predicates.
   */
  protected TestPredicate<?, ?> generatedFor;

  public TestSequence(TestPredicate<?, ?> generatedFor) {
    this.generatedFor = generatedFor;
    name = "test" + counter.incrementAndGet();
  }

  public void addState() {
    states.add(new HashMap<Variable, String>());
  }

  public void addAssignment(Variable v, String value) {
    if (states.isEmpty()) {
      addState();
    }
    // interned, so values can be compared with ==
    states.get(states.size() - 1).put(v, value.intern());
    logger.debug(name + ": " + v + "=" + value);
  }

  /**
   * Assigns the variable of that name in the last state, creating an untyped one if the state has
   * none.
   */
  public void addAssignment(String varName, String value) {
    Variable var = null;
    if (!states.isEmpty()) {
      for (Variable v : states.get(states.size() - 1).keySet()) {
        if (v.getName().equals(varName)) {
          var = v;
        }
      }
    }
    if (var == null) {
      var = new TypedInitExpression(new IdExpression(varName), null, null);
    }
    addAssignment(var, value);
  }

  /**
   * The state i, or null if the test has no such state (as when no test was found).
   */
  public Map<Variable, String> getState(int i) {
    return i < states.size() ? states.get(i) : null;
  }

  public int numberOfStates() {
    return states.size();
  }

  public TestPredicate<?, ?> getGeneratedFor() {
    return generatedFor;
  }

  public void changeGeneratedFor(TestPredicate<?, ?> tp) {
    generatedFor = tp;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name + " " + states;
  }
}

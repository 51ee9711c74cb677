package tgtlib.generator;

import java.util.Map;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.type.Variable;

/**
 * A plain test, for tests and experiments of the generators.
 */
public class TestSequence4Test extends TestSequence<TestPredicate4Test> {

  private static final Logger logger = Logger.getLogger(TestSequence4Test.class);

  public static final TestSequenceFactory<TestSequence4Test, TestPredicate4Test> factory =
      new TestSequenceFactory<TestSequence4Test, TestPredicate4Test>() {
        @Override
        public TestSequence4Test buildTestSequence(TestPredicate4Test tp) {
          return new TestSequence4Test(tp);
        }
      };

  public TestSequence4Test(TestPredicate4Test testPredicate) {
    super(testPredicate);
  }

  /**
   * The value of the variable of that name in the first state, or null.
   */
  public String get(String varName) {
    for (Map.Entry<Variable, String> e : getState(0).entrySet()) {
      if (e.getKey().getName().equals(varName)) {
        return e.getValue();
      }
    }
    logger.debug(varName + " not in " + this);
    return null;
  }
}

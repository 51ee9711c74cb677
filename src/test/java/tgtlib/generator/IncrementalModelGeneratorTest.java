package tgtlib.generator;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.generator.IncrementalModelGenerator.AssertPlusResult;

/**
 * The behaviour of every incremental generator: a condition added to a satisfiable context is
 * kept if the context stays satisfiable, and refused (leaving the context as it was) otherwise.
 * Subclasses set the solver before each test.
 */
public abstract class IncrementalModelGeneratorTest<R extends MCExecutionResult> {

  /** the variables a, b, c; the conditions are parsed with the same creator */
  protected static final EnumConstCreator icc = new EnumConstCreator();
  protected static final List<BooleanVar> vars = Arrays.asList(
      new BooleanVar(icc.createIdExpression("a", BoolType.BOOLTYPE)),
      new BooleanVar(icc.createIdExpression("b", BoolType.BOOLTYPE)),
      new BooleanVar(icc.createIdExpression("c", BoolType.BOOLTYPE)));

  protected IncrementalModelGenerator<TestPredicate4Test, TestSequence4Test, R> solver;

  @Test
  public void testAndAlso1() throws ParseException, ModelCheckerExecutionException {
    R run = runFor("a && (c || b)");
    try {
      // then c must be true
      assertAndAlso(run, "not b", AssertPlusResult.ADDED);
      assertAndAlso(run, "not c", AssertPlusResult.REFUSED);
      // the refused condition is gone: a || b still fits
      assertAndAlso(run, "a || b", AssertPlusResult.ADDED);
    } finally {
      close(run);
    }
  }

  @Test
  public void testAndAlso2() throws ParseException, ModelCheckerExecutionException {
    R run = runFor("a && (c || b)");
    try {
      assertAndAlso(run, "not c", AssertPlusResult.ADDED);
      assertAndAlso(run, "not b", AssertPlusResult.REFUSED);
      assertAndAlso(run, "a || b", AssertPlusResult.ADDED);
    } finally {
      close(run);
    }
  }

  /**
   * Runs the solver on the condition and checks that the test built from the run satisfies it.
   */
  private R runFor(String cond) throws ParseException, ModelCheckerExecutionException {
    TestPredicate4Test tp = new TestPredicate4Test("tp0", ExpressionParser.parse(cond, icc));
    R run = solver.runModelChecker(tp.getCondition());
    Assert.assertTrue(solver.analyses(run).isTestFound());
    TestSequence4Test test = solver.buildTestFor(tp, run);
    Assert.assertTrue("test " + test + " for " + cond, tp.getCondition().accept(new ExpressionEvaluator(test.getState(0))));
    return run;
  }

  private void assertAndAlso(R run, String cond, AssertPlusResult expected) throws ParseException {
    Assert.assertEquals("adding " + cond, expected, solver.andAlso(run, ExpressionParser.parse(cond, icc), cond));
  }

  private static void close(MCExecutionResult run) {
    if (run.isValid()) {
      run.close();
    }
  }
}

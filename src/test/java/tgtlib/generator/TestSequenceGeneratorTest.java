/*
 * Runs the SAT4j generator on a predicate under a list of axioms and inspects the analysis result
 * and the test it returns. Unsatisfiable combinations must be reported unfeasible with an empty
 * test. Satisfiable ones must give a test whose every state satisfies both the predicate and each
 * axiom.
 */
package tgtlib.generator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import galranor.sat4j.generator.Sat4JTestGenerator;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

/**
 * executeAndAnalyze, through the SAT4j generator: what it reports, and that the tests it builds
 * respect the axioms.
 */
public class TestSequenceGeneratorTest {

  /**
   * Conditions and axioms are parsed with this creator, so their identifiers resolve to the
   * variables below.
   */
  private final EnumConstCreator icc = new EnumConstCreator();
  private final List<BooleanVar> vars = Arrays.asList(
      new BooleanVar(icc.createIdExpression("a", BoolType.BOOLTYPE)),
      new BooleanVar(icc.createIdExpression("b", BoolType.BOOLTYPE)),
      new BooleanVar(icc.createIdExpression("c", BoolType.BOOLTYPE)));

  private Pair<MCAnalysisResult, TestSequence4Test> generate(String cond, String... axioms) throws ParseException, ModelCheckerExecutionException {
    List<Axiom> ax = new ArrayList<Axiom>();
    for (String a : axioms) {
      ax.add(new Axiom(a, ExpressionParser.parse(a, icc)));
    }
    // A new generator is built for each call, so the axioms of one case do not carry over to the
    // next.
    Sat4JTestGenerator<TestPredicate4Test, TestSequence4Test> gen =
        new Sat4JTestGenerator<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory, ax, vars);
    // Resources are initialised before executeAndAnalyze is called.
    gen.initResources();
    TestPredicate4Test tp = new TestPredicate4Test(cond, ExpressionParser.parse(cond, icc));
    Pair<MCAnalysisResult, TestSequence4Test> res = gen.executeAndAnalyze(tp);
    // Whatever the outcome, the returned test must point to the predicate it was generated for.
    Assert.assertSame(tp, res.getSecond().getGeneratedFor());
    return res;
  }

  /**
   * No model for the predicate alone, or for the predicate with the axioms: unfeasible, and the
   * test has no state.
   */
  @Test
  public void testUnsatisfiableIsUnfeasible() throws ParseException, ModelCheckerExecutionException {
    // Three cases: the predicate contradicts itself; the axiom not a contradicts a; or a or b
    // forces c through either implication, which contradicts not c.
    for (Pair<MCAnalysisResult, TestSequence4Test> res : Arrays.asList(generate("a and not a"), generate("a", "not a"),
        generate("a or b", "a implies c", "b implies c", "not c"))) {
      Assert.assertTrue(res.getFirst().toString(), res.getFirst().isUnfeasible());
      Assert.assertFalse(res.getFirst().isTestFound());
      Assert.assertEquals(0, res.getSecond().numberOfStates());
    }
  }

  @Test
  public void testAxiomsHoldInEveryState() throws ParseException, ModelCheckerExecutionException {
    String[] axioms = {"a implies b", "not c"};
    // Under the axioms, a forces b; a or c reduces to a; not b or c forces not b and hence not a;
    // and b xor c forces b.
    for (String cond : new String[] {"a", "a or c", "not b or c", "b xor c"}) {
      Pair<MCAnalysisResult, TestSequence4Test> res = generate(cond, axioms);
      Assert.assertTrue(cond, res.getFirst().isTestFound());
      TestSequence4Test test = res.getSecond();
      Assert.assertTrue(test.numberOfStates() > 0);
      // Every state is checked, not only the first.
      for (int i = 0; i < test.numberOfStates(); i++) {
        ExpressionEvaluator ev = new ExpressionEvaluator(test.getState(i));
        Assert.assertTrue(cond + ": " + test, ev.evaluate(ExpressionParser.parse(cond, icc)));
        for (String a : axioms) {
          Assert.assertTrue(a + ": " + test, ev.evaluate(ExpressionParser.parse(a, icc)));
        }
      }
    }
  }
}

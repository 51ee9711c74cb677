package tgtlib.reduction;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.TestSuite;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;

public class TestSuiteRedTest {

  private final EnumConstCreator icc = new EnumConstCreator();
  private final BooleanVar a = new BooleanVar(icc.createIdExpression("a", BoolType.BOOLTYPE));
  private final BooleanVar b = new BooleanVar(icc.createIdExpression("b", BoolType.BOOLTYPE));

  private TestPredicate4Test tp(String cond) throws ParseException {
    return new TestPredicate4Test(cond, ExpressionParser.parse(cond, icc));
  }

  private TestSequence4Test test(TestPredicate4Test tp, String va, String vb) {
    TestSequence4Test t = new TestSequence4Test(tp);
    t.addState();
    t.addAssignment(a, va);
    t.addAssignment(b, vb);
    return t;
  }

  /**
   * t3 covers the predicates of t1, t2 and itself, so t1 and t2 go; t4 is the only test covering
   * "not (a or b)" and stays.
   */
  @Test
  public void testDropsRedundantTestsKeepingCoverage() throws ParseException {
    TestPredicate4Test tpa = tp("a"), tpb = tp("b"), tpab = tp("a and b"), tpna = tp("not (a or b)");
    TestSequence4Test t1 = test(tpa, "true", "false"), t2 = test(tpb, "false", "true"),
        t3 = test(tpab, "true", "true"), t4 = test(tpna, "false", "false");
    TestSuite<TestPredicate4Test, TestSequence4Test> ts = new TestSuite<TestPredicate4Test, TestSequence4Test>();
    for (TestSequence4Test t : Arrays.asList(t1, t2, t3, t4)) {
      ts.addTest(t);
    }
    TestSuiteRed<TestPredicate4Test, TestSequence4Test> red = new TestSuiteRed<TestPredicate4Test, TestSequence4Test>();
    Assert.assertEquals(Arrays.asList(t3, t4), red.analyzeAsmTestSuite(ts));
    // with the predicates given: "a or b" is covered by t1 too, but t3 covers more
    List<TestPredicate4Test> tcs = Arrays.asList(tpa, tp("a or b"), tpab);
    Collection<TestSequence4Test> reduced = red.analyzeAsmTestSuite(ts, tcs);
    Assert.assertEquals(Arrays.asList(t3), reduced);
    // a predicate no test covers does not keep any test
    Assert.assertEquals(Arrays.asList(t4), red.analyzeAsmTestSuite(ts, Arrays.asList(tpna, tp("a and not a"))));
  }
}

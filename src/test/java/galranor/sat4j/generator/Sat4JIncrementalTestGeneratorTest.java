/*
 * Exercises incremental constraint addition on a shared static generator over the boolean
 * variables a, b and c. Each test first solves a base predicate, then offers further predicates
 * through andAlso. It expects ADDED when the accumulated constraints stay satisfiable and REFUSED
 * otherwise. checkmodel then builds a test from the same result and checks that its one state
 * satisfies every predicate accepted so far. Both tests use the one static generator, and each
 * opens with its own runModelChecker call.
 */
package galranor.sat4j.generator;

import java.io.IOException;
import java.util.Arrays;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.generator.IncrementalModelGenerator;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;

public class Sat4JIncrementalTestGeneratorTest {

  private static Sat4JTestGeneratorIncremental<TestPredicate4Test, TestSequence4Test> sat4j;

  @BeforeClass
  public static void printInfo() throws ParseException {
	String libpath = System.getProperty("java.library.path");
	System.out.println(libpath);
	libpath.split(":");
	Variable [] vars = {
			new BooleanVar((IdExpression)ExpressionParser.parseAsNewBooleanExpression("a")),
			new BooleanVar((IdExpression)ExpressionParser.parseAsNewBooleanExpression("b")),
			new BooleanVar((IdExpression)ExpressionParser.parseAsNewBooleanExpression("c"))};
    // One generator is shared by both tests, and its resources are initialised once here.
    sat4j = new Sat4JTestGeneratorIncremental<>(TestSequence4Test.factory
        , Arrays.asList(vars));
    sat4j.initResources();
    Logger.getLogger(Sat4JTestGeneratorIncremental.class).setLevel(Level.DEBUG);
  }

  /**
   * Raises both generator loggers to DEBUG so the solver trace appears in the test output.
   */
  @BeforeClass public static void setlog() { 
	Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.DEBUG);
	Logger.getLogger(Sat4JTestGeneratorIncremental.class).setLevel(Level.DEBUG);
  }
  
  @Test
  public void testAndAlso1() throws ParseException, ModelCheckerExecutionException, IOException  {
	TestPredicate4Test tp0 = fromString("a && (c || b)");
	Sat4JResult res0 = sat4j.runModelChecker(tp0);
	checkmodel(res0, tp0); 
	
	// With a true, a && (c || b) plus not b forces c to be true, e.g. the model a=T, b=F, c=T, so
	// the addition is accepted.
	TestPredicate4Test tp1 = fromString("not b");
	IncrementalModelGenerator.AssertPlusResult res2 = sat4j.andAlso(res0, tp1.getCondition(), tp1.getName());
	Assert.assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, res2);
	checkmodel(res0, tp0, tp1); 
	
	// not c would leave c || b with both operands false, so it must be refused and the earlier
	// model must still hold.
	TestPredicate4Test tp3 = fromString("not c");
	IncrementalModelGenerator.AssertPlusResult res3 = sat4j.andAlso(res0, tp3.getCondition(), tp3.getName());
	Assert.assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, res3);
	checkmodel(res0, tp0, tp1);
	
	// a is already true, so a || b adds no conflict.
	TestPredicate4Test tp4 = fromString("a || b");
	IncrementalModelGenerator.AssertPlusResult res4 = sat4j.andAlso(res0, tp4.getCondition(), tp4.getName());
	Assert.assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, res4);
	checkmodel(res0, tp0, tp1, tp4);	
  }
  
  @Test
  public void testAndAlso2() throws ParseException, ModelCheckerExecutionException, IOException  {
	TestPredicate4Test tp0 = fromString("a && (c || b)");
	Sat4JResult res0 = sat4j.runModelChecker(tp0);
	checkmodel(res0, tp0);
		
	// Mirror of the first test: not c forces b to be true, after which not b is refused.
	TestPredicate4Test tp1 = fromString("not c");
	IncrementalModelGenerator.AssertPlusResult res2 = sat4j.andAlso(res0, tp1.getCondition(), tp1.getName());
	Assert.assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, res2);
	checkmodel(res0, tp0, tp1);  
	
	TestPredicate4Test tp3 = fromString("not b");
	IncrementalModelGenerator.AssertPlusResult res3 = sat4j.andAlso(res0, tp3.getCondition(), tp3.getName());
	Assert.assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, res3);
	checkmodel(res0, tp0, tp1);

	TestPredicate4Test tp4 = fromString("a || b");
	IncrementalModelGenerator.AssertPlusResult res4 = sat4j.andAlso(res0, tp4.getCondition(), tp4.getName());
	Assert.assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, res4); 
	checkmodel(res0, tp0, tp1, tp4); 
  }
  
  private void checkmodel(Sat4JResult res0, TestPredicate4Test... tps) {
	MCAnalysisResult ans = sat4j.analyses(res0);
	Assert.assertTrue(ans.isTestFound());
	// A fresh sequence receives the single state written by buildTest, which is read back as state
	// 0.
	TestSequence4Test ts = new TestSequence4Test(null);
	sat4j.buildTest(res0, ts);
	ExpressionEvaluator eva = new ExpressionEvaluator(ts.getState(0));
	// Variables the solver left open get random values, so each predicate must hold under whatever
	// buildTest chose.
	for(TestPredicate4Test tp : tps)
	 Assert.assertTrue("tp not satisfied: " + tp.getCondition() + ", by test " +
	                   ts + ", mc result " + res0,
		 tp.getCondition().accept(eva));
  }
  
  /**
   * Every predicate is named test1; the name is passed to andAlso, but the checks here read only
   * the condition.
   */
  TestPredicate4Test fromString(String expr) throws ParseException {
		Expression e = ExpressionParser.parseAsNewBooleanExpression(expr);
		return new TestPredicate4Test("test1", e);
  }
}

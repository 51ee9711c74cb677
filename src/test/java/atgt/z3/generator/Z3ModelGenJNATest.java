/*
 * Parameterized JUnit suite that runs every test twice, once with the generator's static
 * model-reading flag set to true and once with it set to false. Each test builds a boolean or enum
 * predicate, wraps it in a TestPredicate4Test and hands it to a Z3ModelGenJNA. It then checks
 * either the raw check result from runModelChecker or the pair from executeAndAnalyze, which holds
 * the analysis result and the generated test sequence. Assignments are verified either against the
 * exact expected values or by evaluating the predicate on the first state of the sequence.
 */
package atgt.z3.generator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import tgtlib.definitions.TypedInitExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.EnumConst;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.type.EnumType;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.expression.visitors.RandomLogicExpressionBuilder;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.util.Pair;

import z3.Z3Utils;

@RunWith(Parameterized.class)
public class Z3ModelGenJNATest {

	// Runs whole suite with
	// true=model reading by parsing
	// false = model reading by string
	public Z3ModelGenJNATest(boolean parse) {
		// The field is static, so the value set here applies to every generator created later in
		// the run; JUnit builds a new instance for each test with the current parameter.
		Z3ModelGenJNA.modelbyparsingContext = parse;
	}
	
	@Parameterized.Parameters
	public static Collection data() {
		// Each row is one constructor argument list, so two rows make every test run twice.
		Object[][] data = new Object[][] { { true }, {false }};
		return Arrays.asList(data);
	}
	
	
	@BeforeClass
	public static void setUpLogger() {
		// Level.ALL lets all of the generator's log output through while the tests run.
		Logger.getLogger(Z3ModelGenJNA.class).setLevel(Level.ALL);
	}
	
	@Test
	public void testRunModelCheckerQ1 () throws ParseException, ModelCheckerExecutionException, IOException{
		 // "a and b" is satisfiable, so the check must report Z3_L_TRUE.
		 Expression e = ExpressionParser.parseAsNewBooleanExpression("a and b");
		 TestPredicate4Test tp= new TestPredicate4Test("prova1",e);
		 Z3ModelGenJNA<TestPredicate4Test,TestSequence4Test> z31=new Z3ModelGenJNA<>(TestSequence4Test.factory);
		 Z3Result result=z31.runModelChecker(tp);
		 Assert.assertEquals(Z3Utils.Z3_lboolEnum.Z3_L_TRUE,result.getResult());
	}
	
	@Test
	public void testRunModelCheckerQ2 () throws ParseException, ModelCheckerExecutionException, IOException{
		 // "a and not a" has no satisfying assignment, so the check must report Z3_L_FALSE.
		 Expression e = ExpressionParser.parseAsNewBooleanExpression("a and not a");
		 TestPredicate4Test tp= new TestPredicate4Test("prova2",e);
		 Z3ModelGenJNA<TestPredicate4Test,TestSequence4Test> z31=new Z3ModelGenJNA<>(TestSequence4Test.factory);
		 Z3Result result=z31.runModelChecker(tp);
		 Assert.assertEquals(Z3Utils.Z3_lboolEnum.Z3_L_FALSE,result.getResult());
	}
	
	@Test
	public void testexecuteAndAnalyzeNewIds() throws ParseException, ModelCheckerExecutionException, IOException{
		 // Built without variables, the generator takes them from each predicate: b is new in the second.
		 EnumConstCreator ecc = new EnumConstCreator();
		 Z3ModelGenJNA<TestPredicate4Test,TestSequence4Test> z3=new Z3ModelGenJNA<>(TestSequence4Test.factory);
		 z3.executeAndAnalyze(new TestPredicate4Test("prova1",ExpressionParser.parseAsBooleanExpression("a", ecc)));
		 Expression e = ExpressionParser.parseAsBooleanExpression("a and b", ecc);
		 Pair<MCAnalysisResult,TestSequence4Test> result=z3.executeAndAnalyze(new TestPredicate4Test("prova2",e));
		 Assert.assertTrue(result.getFirst().isTestFound());
		 // Values are read back as strings, so a boolean true appears as "true".
		 Assert.assertEquals("true",result.getSecond().get("b"));
	}

	@Test
	public void testexecuteAndAnalyze1() throws ParseException, ModelCheckerExecutionException, IOException{
		 // The only model of "a and b" is a=true, b=true, so exact values can be asserted.
		 Expression e = ExpressionParser.parseAsNewBooleanExpression("a and b");
		 TestPredicate4Test tp= new TestPredicate4Test("prova1",e);
		 Z3ModelGenJNA<TestPredicate4Test,TestSequence4Test> z3=new Z3ModelGenJNA<>(TestSequence4Test.factory);
		 Pair<MCAnalysisResult,TestSequence4Test> result=z3.executeAndAnalyze(tp);
		 
		 Assert.assertTrue(result.getFirst().isTestFound());
		 TestSequence4Test test=result.getSecond();
		 Assert.assertEquals("true",test.get("a"));
		 Assert.assertEquals("true",test.get("b"));
	}
	
	
	@Test
	public void testexecuteAndAnalyze2() throws ParseException, ModelCheckerExecutionException, IOException{
		 // The only model is a=true, b=false.
		 Expression e = ExpressionParser.parseAsNewBooleanExpression("a and not b");
		 TestPredicate4Test tp= new TestPredicate4Test("prova1",e);
		 Z3ModelGenJNA<TestPredicate4Test,TestSequence4Test> z3=new Z3ModelGenJNA<>(TestSequence4Test.factory);
		 Pair<MCAnalysisResult,TestSequence4Test> result=z3.executeAndAnalyze(tp);
		 
		 Assert.assertTrue(result.getFirst().isTestFound());
		 TestSequence4Test test=result.getSecond();
		 Assert.assertEquals("true",test.get("a"));
		 Assert.assertEquals("false",test.get("b"));
	}
	
	
	
	@Test
	public void testexecuteAndAnalyzeBug1() throws ParseException, ModelCheckerExecutionException, IOException{
		 // Any value of a satisfies "a or true", so no exact value is asserted; checkModel instead
		 // evaluates the predicate on the returned state.
		 Expression e = ExpressionParser.parseAsNewBooleanExpression("a or true");
		 TestPredicate4Test tp= new TestPredicate4Test("prova1",e);
		 Z3ModelGenJNA<TestPredicate4Test,TestSequence4Test> z3=new Z3ModelGenJNA<>(TestSequence4Test.factory);
		 Pair<MCAnalysisResult,TestSequence4Test> result=z3.executeAndAnalyze(tp);
		 checkModel(tp.getCondition(),result);
	}
	
	@Test
	public void testexecuteAndAnalyzeBug2() throws ParseException, ModelCheckerExecutionException, IOException{
		 // The double negation reduces to a, b and c all true, which checkModel confirms by
		 // evaluation.
		 Expression e = ExpressionParser.parseAsNewBooleanExpression("not(not(((a and b) and c) and true))");
		 TestPredicate4Test tp= new TestPredicate4Test("prova1",e);
		 Z3ModelGenJNA<TestPredicate4Test,TestSequence4Test> z3=new Z3ModelGenJNA<>(TestSequence4Test.factory);
		 Pair<MCAnalysisResult,TestSequence4Test> result=z3.executeAndAnalyze(tp);
		 checkModel(tp.getCondition(),result);
	}

	@Test
	public void testexecuteAndAnalyzeBug3() throws ParseException, ModelCheckerExecutionException, IOException{
		 // findTestFor accepts either outcome and fails only if a test it found does not satisfy
		 // the predicate.
		 findTestFor("not(a and b) and ((((d and not e) and not f) or ((not d and e) and not f)) or ((not d and not e) and not f))");
		 }
	
	@Test
	public void testexecuteAndAnalyzeBug4() throws ModelCheckerExecutionException, ParseException{
		findTestFor("((((a and c) or (b and d)) and e) and (not(not i or (not g and not k)) and (not j and (h and not k)))) and (((((not a and b) or (a and not b)) and not(c and d)) and not(g and h)) and (j and k))");
	}
	
	@Test
	public void testexecuteAndAnalyzeBug5() throws ModelCheckerExecutionException, ParseException{
		findTestFor("(not(a and b) and ((((d and not e) and not f) or ((not d and e) and not f)) or ((not d and not e) and not f))) and (not(b and (e or f)) and (not(((a and c) and (d or e)) and h) and (not h and ((a and (d or e)) xor (a or (d or e))))))");
	}
	
	
	/**
	 * Parses the string with new ids and delegates under the fixed name "prova".
	 */
	private void findTestFor(String es) throws ModelCheckerExecutionException, ParseException {
		 Expression e = ExpressionParser.parseAsNewBooleanExpression(es);
		 findTestFor("prova",e);
	}

	@Test
	public void testexecuteAndAnalyzeRandom() throws ParseException, ModelCheckerExecutionException, IOException{
		RandomLogicExpressionBuilder rndExprBldr=new RandomLogicExpressionBuilder(7, 7, true);
		// Runs 2000 random predicates, each through its own generator; infeasible ones are only
		// printed and never fail the test.
		for (int i=0; i< 2000;i++){
			Expression e=rndExprBldr.next();
			findTestFor("prova"+i,e);
		}
		
	}

	/**
	 * Builds a new generator for each predicate, but the static model-reading flag set by the
	 * constructor still applies.
	 */
	private void findTestFor(String name, Expression e) throws ModelCheckerExecutionException {
		TestPredicate4Test tp= new TestPredicate4Test(name,e);
		 Z3ModelGenJNA<TestPredicate4Test,TestSequence4Test> z3=new Z3ModelGenJNA<>(TestSequence4Test.factory);
		 Pair<MCAnalysisResult,TestSequence4Test> result=z3.executeAndAnalyze(tp);
		 // An unsatisfiable predicate yields no test, so only the infeasible message is printed.
		 if (result.getFirst().isTestFound()){
			 checkModel(e, result);
			System.out.println(tp.getName()+" test found ok");
			 } else
			 System.out.println(tp.getName()+" found infeasible");
	}
	
	private void checkModel(Expression e,Pair<MCAnalysisResult,TestSequence4Test> result){
		// The Java assert runs only when assertions are enabled; the JUnit assertion below always
		// runs.
		assert (result.getFirst().isTestFound());
		TestSequence4Test test=result.getSecond();
		// Evaluates the predicate against state 0 of the generated sequence, which holds the
		// model's assignment.
		ExpressionEvaluator ev= new ExpressionEvaluator(test.getState(0));
		// The message carries both the expression and the test, so a failing random case can be
		// reproduced.
		Assert.assertTrue("error with "+e.toString()+ "test " + result.getSecond(),ev.evaluate(e));
	}

	@Test
	public void testExecuteAndAnalyzeEnum1() throws ParseException, ModelCheckerExecutionException, IOException{
		EnumConstCreator ecc=new EnumConstCreator();
		// Builds an enum type atype with constants A1 and A2 and declares a of that type
		// explicitly, passing null for the remaining constructor arguments.
		EnumConst A1=ecc.createEnumConst("A1");
		EnumConst A2=ecc.createEnumConst("A2");
		IdExpression a=ecc.createIdExpression("a",null);
		EnumType aa=new EnumType("atype");
		aa.addElement(A1);
		aa.addElement(A2);
		Variable vara= new TypedInitExpression(a, aa,null);
		Expression e = ExpressionParser.parse("a == A1",ecc);
		TestPredicate4Test tp= new TestPredicate4Test("prova1",e);
		// The variable is passed to the generator here, so its enum type is given directly rather
		// than taken from the predicate.
		Z3ModelGenJNA<TestPredicate4Test,TestSequence4Test> z3=new Z3ModelGenJNA<>(java.util.Collections.singleton(vara), Collections.EMPTY_LIST,TestSequence4Test.factory);
		Pair<MCAnalysisResult,TestSequence4Test> result=z3.executeAndAnalyze(tp);
		 
		 Assert.assertTrue(result.getFirst().isTestFound());
		 TestSequence4Test test=result.getSecond();
		 // An enum value is read back by its constant's name.
		 Assert.assertEquals("A1",test.get("a"));
	}
	
	@Test
	public void testExecuteAndAnalyzeEnum2() throws ParseException, ModelCheckerExecutionException, IOException{
		EnumConstCreator ecc=new EnumConstCreator();
		EnumConst A1=ecc.createEnumConst("A1");
		EnumConst A2=ecc.createEnumConst("A2");
		EnumConst A3=ecc.createEnumConst("A3");
		IdExpression a=ecc.createIdExpression("a",null);
		EnumType aa=new EnumType("atype");
		aa.addElement(A1);
		aa.addElement(A2);
		aa.addElement(A3);
		Variable vara= new TypedInitExpression(a, aa,null);
		// With three constants, ruling out A1 and A2 leaves A3 as the only model.
		Expression e = ExpressionParser.parse("not (a == A1) and not (a == A2)",ecc);
		TestPredicate4Test tp= new TestPredicate4Test("prova1",e);
		Z3ModelGenJNA<TestPredicate4Test,TestSequence4Test> z3=new Z3ModelGenJNA<>(java.util.Collections.singleton(vara), Collections.EMPTY_LIST,TestSequence4Test.factory);
		Pair<MCAnalysisResult,TestSequence4Test> result=z3.executeAndAnalyze(tp);
		 
		 Assert.assertTrue(result.getFirst().isTestFound());
		 TestSequence4Test test=result.getSecond();
		 Assert.assertEquals("A3",test.get("a"));
	}
	
	@Test
	public void testRandom20_15_1AndRandom_20_28_1() throws ModelCheckerExecutionException, ParseException{
		// These are fixed random-style expressions written with || and && and run through the same
		// feasibility-and-evaluation check as the random loop.
		Expression expression=ExpressionParser.parseAsNewBooleanExpression("(not((((not(not((not(((e_5 || e_11) || e_15) || e_6) && e_18) && e_9)) || e_15) && e_15) || e_14) || e_7) && e_8) || e_11");
		findTestFor("random_20_15_1", expression);
		expression=ExpressionParser.parseAsNewBooleanExpression("(((not((not(((((not((((not(not(not(((not(e_2 && e_14) && e_6) || e_4) && e_8) || e_8) || e_19) || e_0) || e_3) || e_16) && e_6) || e_19) || e_19) && e_17) && e_1) || e_6) && e_7) && e_2) && e_15) && e_9) || e_2) && e_19");
		findTestFor("random_20_28_1", expression);
	}	
	
}

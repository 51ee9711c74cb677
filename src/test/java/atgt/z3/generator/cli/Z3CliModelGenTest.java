/*
 * JUnit tests for Z3CliModelGen. Four of them run the z3 executable end to end through
 * executeAndAnalyze on Bool and Int variables. One feeds a fixed z3-style model string straight to
 * analyses with no process at all. Variables come from buildVars as anonymous Variable instances
 * whose IdExpression is made by the given EnumConstCreator; that same creator is handed to the
 * expression parser. DEBUG logging on the generator puts the generated commands and the raw model
 * into the log.
 */
package atgt.z3.generator.cli;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.type.IntegerType;
import tgtlib.definitions.expression.type.Type;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.MCExecutionResultReader;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

public class Z3CliModelGenTest {
	@BeforeClass
	public static void set() {
		Logger.getLogger(Z3CliModelGen.class).setLevel(Level.DEBUG);
	}

	@Test
	public void testExecuteAndAnalyze1() throws ParseException, ModelCheckerExecutionException {
		EnumConstCreator ecc = new EnumConstCreator();
		Collection<Variable> vars = buildVars(ecc, BoolType.BOOLTYPE, "a","b","c");
		Z3CliModelGen<TestPredicate4Test, TestSequence4Test> z3 = new Z3CliModelGen<TestPredicate4Test, TestSequence4Test>(vars, Collections.EMPTY_LIST, TestSequence4Test.factory);
		Expression e1 = ExpressionParser.parseAsBooleanExpression("a or b", ecc);
		TestPredicate4Test tp = new TestPredicate4Test("test1", e1);
		Pair<MCAnalysisResult, TestSequence4Test> res = z3.executeAndAnalyze(tp);
		Assert.assertTrue(res.getFirst().isTestFound());
	}

	@Test
	public void testExecuteAndAnalyze2() throws ParseException, ModelCheckerExecutionException {
		EnumConstCreator ecc = new EnumConstCreator();
		Collection<Variable> vars = buildVars(ecc, BoolType.BOOLTYPE, "a","b","c");
		Axiom a1 = new Axiom("a1", ExpressionParser.parseAsBooleanExpression("a implies c", ecc));
		Z3CliModelGen<TestPredicate4Test, TestSequence4Test> z3 = new Z3CliModelGen<TestPredicate4Test, TestSequence4Test>(vars, Collections.singletonList(a1), TestSequence4Test.factory);
		Expression e1 = ExpressionParser.parseAsBooleanExpression("a or b", ecc);
		TestPredicate4Test tp = new TestPredicate4Test("test1", e1);
		Pair<MCAnalysisResult, TestSequence4Test> res = z3.executeAndAnalyze(tp);
		// Under the axiom a implies c, state 0 still holds all three of a, b and c, whether each
		// value came from the model or from the random fill in analyses.
		Assert.assertTrue(res.getFirst().isTestFound());
		TestSequence4Test test = res.getSecond();
		Map<? extends Variable, String> test1 = test.getState(0);
		Assert.assertEquals(3, test1.size());
	}

	@Test
	public void testExecuteAndAnalyzeNotEquals() throws ParseException, ModelCheckerExecutionException {
		EnumConstCreator ecc = new EnumConstCreator();
		Collection<Variable> vars = buildVars(ecc, BoolType.BOOLTYPE, "a","b");
		Z3CliModelGen<TestPredicate4Test, TestSequence4Test> z3 = new Z3CliModelGen<TestPredicate4Test, TestSequence4Test>(vars, Collections.EMPTY_LIST, TestSequence4Test.factory);
		Expression e1 = ExpressionParser.parseAsBooleanExpression("a and a != b", ecc);
		Pair<MCAnalysisResult, TestSequence4Test> res = z3.executeAndAnalyze(new TestPredicate4Test("test1", e1));
		Assert.assertTrue(res.getFirst().isTestFound());
		// With a true and a != b, b must be false, and the value is stored as z3's literal text.
		Assert.assertEquals("false", res.getSecond().get("b"));
	}

	@Test
	public void testExecuteAndAnalyzeInt() throws ParseException, ModelCheckerExecutionException {
		EnumConstCreator ecc = new EnumConstCreator();
		Collection<Variable> vars = buildVars(ecc, IntegerType.INTEGER_TYPE, "x");
		Z3CliModelGen<TestPredicate4Test, TestSequence4Test> z3 = new Z3CliModelGen<TestPredicate4Test, TestSequence4Test>(vars, Collections.EMPTY_LIST, TestSequence4Test.factory);
		// x + 5 = 0 has the single solution -5, which exercises the negative-number branch of
		// analyses.
		Expression e1 = ExpressionParser.parse("x + 5 = 0", ecc);
		Pair<MCAnalysisResult, TestSequence4Test> res = z3.executeAndAnalyze(new TestPredicate4Test("test1", e1));
		Assert.assertTrue(res.getFirst().isTestFound());
		// z3 writes the value -5 as "(- 5)".
		Assert.assertEquals("-5", res.getSecond().get("x"));
	}

	@Test
	public void testAnalyzesFound() {
		// Shaped like joined z3 output with enumeration values; every name is defined, so analyses
		// never asks for a type or IdExpression, and buildVars can take null for both.
		String outputString = "sat (model    (define-fun access () Access     LOOP)   (define-fun billing () Billing     COLLECT)   (define-fun callType () CallType     LOCALCALL) )";
		Collection<Variable> vars = buildVars(null, null, "access","billing","callType");
		Z3CliModelGen<TestPredicate4Test, TestSequence4Test> z3 = new Z3CliModelGen<TestPredicate4Test, TestSequence4Test>(vars, Collections.EMPTY_LIST, TestSequence4Test.factory);
		StringReader input = new StringReader(outputString);
		MCExecutionResultReader in = new MCExecutionResultReader(input);
		// Starts from the sequence built for a null predicate, which analyses extends with the
		// state later read as state 0.
		TestSequence4Test myTest = TestSequence4Test.factory.buildTestSequence(null);
		MCAnalysisResult result = z3.analyses(in, myTest);
		Assert.assertTrue(result.isTestFound());
		Map<? extends Variable, String> tcontent = myTest.getState(0);
		Assert.assertEquals(3, tcontent.entrySet().size());
	}



	/**
	 * Each anonymous Variable reports the given name and type, is not controlled and has no value.
	 * getIdExpression calls ecc on every use, so ecc may be null only where that method is never
	 * reached.
	 */
	private Collection<Variable> buildVars(final EnumConstCreator ecc, final Type type, final String... vars) {
		Collection<Variable> res = new ArrayList<Variable>();
		for (final String v : vars) {
			res.add(new Variable() {

				@Override
				public boolean isControlled() {
					return false;
				}

				@Override
				public Expression getValue() {
					return null;
				}

				@Override
				public Type getType() {
					return type;
				}

				@Override
				public String getName() {
					return v;
				}

				@Override
				public IdExpression getIdExpression() {
					return ecc.createIdExpression(v, type);
				}

				@Override
				public String toString() {
					return v;
				}

			});
		}
		return res;
	}

}

/*
 * Checks that a test predicate contradicting a spec's constraint is reported as unfeasible.
 * testgen builds a spec with the axiom a && b, adds the single predicate not a || not b to a fresh
 * coverage and runs BoolTool with a given solver. It expects no tests and an UNFEASIBLE status,
 * and it runs once for SAT4j and once for Melbelio. testConstrainedMelbelioGen poses the same pair
 * to a Yices executable generator directly. Each test registers a collector factory for Coverage
 * first and unregisters it at the end.
 */
package renleria;

import atgt.combinatorial.yices.YicesModelGen;
import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.AsmTestCondition;
import atgt.coverage.AsmTestSequence;
import atgt.coverage.Coverage;
import atgt.coverage.tpstatus.TestConditionState;
import atgt.dnfbool.BoolTool;
import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.parser.asmgofer.AsmExpressionParser;
import atgt.parser.asmgofer.ParseException;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.location.Variable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.definitions.TestSuite;
import tgtlib.definitions.TypedInitExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

public class TestGenConstraints {
	@BeforeClass
	public static void activatelogging() {
		// Turns on full logging for the naive CNF converter and the Yices model generator.
		Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.ALL);
		Logger.getLogger(YicesModelGen.class).setLevel(Level.ALL);
	}
	
	
	@Test
	public void testConstrainedAndCollectSAT4j() throws ParseException, ModelCheckerExecutionException, IOException, tgtlib.definitions.expression.parser.ParseException  {
		testgen(DNFBoolTool.SAT_SOLVER.SAT4j);
	}
	
	
	@Test
	public void testConstrainedAndCollectMelbelio() throws ParseException, ModelCheckerExecutionException, IOException, tgtlib.definitions.expression.parser.ParseException  {
		testgen(DNFBoolTool.SAT_SOLVER.Melbelio);
	}

	private void testgen(final DNFBoolTool.SAT_SOLVER genMet) throws tgtlib.definitions.expression.parser.ParseException, ParseException {
		TPCompatibleCollector.collectorRegistrator.register(
				atgt.coverage.Coverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class), true);
		// The third argument is the constraint; the assertion below checks that it becomes exactly
		// one axiom.
		GFBooleanSpec spec = GFBooleanSpec.buildGFBooleanSpec("testconstraints", "a && b", "a && b");
		Assert.assertEquals(1, spec.getAxiom().size());
		BooleanCoverage cov = new BooleanCoverage("tp");
		// Under the axiom a && b both variables must be true, which makes not a || not b false, so
		// no assignment satisfies this predicate.
		Expression etp = AsmExpressionParser.parse("not a || not b");
		BoolTestCondition tp = new BoolTestCondition("test", etp);
		tp.setToVerify(true);
		cov.addNode(tp);
		TestSuite<BoolTestCondition, BoolTest> ts = BoolTool.generateTests(spec, true, cov, genMet, CNFExprConverterNaive.instance);
		// An unsatisfiable predicate yields no test, and its status is recorded as UNFEASIBLE on
		// the condition object itself.
		Assert.assertEquals(0, ts.getTests().size());
		
		Assert.assertEquals(TestConditionState.UNFEASIBLE, tp.getStatus());
		TPCompatibleCollector.collectorRegistrator.unregister(Coverage.class);
	}
	
	/**
	 * Checks the same contradiction directly on the Melbelio model generator, without BoolTool.
	 */
	@Test
	public void testConstrainedMelbelioGen() throws ParseException, ModelCheckerExecutionException, IOException {
		TPCompatibleCollector.collectorRegistrator.register(
				atgt.coverage.Coverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
		Expression e = AsmExpressionParser.parse("a && b");
		List<TypedInitExpression> vars = new ArrayList<TypedInitExpression>();
		
		// The axiom a && b is the only constraint given to the generator.
		Collection<Axiom> axioms = Collections.singletonList(new Axiom("", e));
		// Each identifier in the axiom, here a and b, becomes a Boolean-typed Variable for the
		// generator.
		Collection<IdExpression> ids = e.accept(IDExprCollector.instance);
		for (IdExpression id : ids) {
			Variable v = new Variable(id, BoolType.BOOLTYPE, null); 
			vars.add(v);
		}
				
		YicesModelGen gen = new YicesModelGenExec(vars, axioms, AsmTestSequence.factory);
		Expression etp = AsmExpressionParser.parse("not a || not b");
		AsmTestCondition tp = new AsmTestCondition("test", etp);
		Pair<MCAnalysisResult, AsmTestSequence> res = gen.executeAndAnalyze(tp);
		// This is the same contradiction as in testgen: with a and b forced true, not a || not b
		// cannot hold, so the analysis must report unfeasible.
		Assert.assertTrue(res.getFirst().isUnfeasible());
		TPCompatibleCollector.collectorRegistrator.unregister(Coverage.class);
	}
}

/*
 * Checks the solver-backed generator end to end. solve parses a specification and an optional
 * constraint, collects their boolean variables, builds a generator with the xor-aware Tseitin
 * converter, runs it on a test predicate and compares the outcome with the expected
 * satisfiability. When a test is expected, its first state must make the specification and the
 * constraint true.
 */
package atgt.cryptominisat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.SatCNFTestGenerator;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

public class CryptoMiniSatModelGenTest {
    
    @BeforeClass
    public static void setUpLogger() {
	// Debug level makes the generator log the DIMACS text and echo the solver output.
	Logger.getLogger(CryptoMiniSatModelGen.class).setLevel(Level.DEBUG);
	Logger.getLogger(ExpressionEvaluator.class).setLevel(Level.DEBUG);
	Logger.getLogger(SatCNFTestGenerator.class).setLevel(Level.DEBUG);
    }

    @Test
    public void test1SAT() throws ModelCheckerExecutionException, ParseException {
	// A single model exists: a and b true, c false.
	solve("es1", "a and b and not c", null, true);
    }

    @Test
    public void test2xorSAT() throws ModelCheckerExecutionException, ParseException {
	// An xor at the root reaches the solver as a native xor clause.
	solve("es1", "a xor b", null, true);
    }
    
    @Test
    public void test3SAT() throws ModelCheckerExecutionException, ParseException {
	solve("es1", "a and b", "a or not b", true);
    }
    
    @Test
    public void test2unSAT() throws ModelCheckerExecutionException, ParseException {
	// Gives the xor clause 1 1, which no assignment satisfies.
	solve("es1", "a xor a", null, false);
    }
    
    @Test
    public void test3unSAT() throws ModelCheckerExecutionException, ParseException {
	// The constraint forbids a and b both true, which the specification requires.
	solve("es1", "a and b", "a implies not b", false);
    }
    
    @Test
    public void test4() throws ModelCheckerExecutionException, ParseException {
	// The xor sits under an or, so it gets the ordinary encoding; a and b is ruled out, so c xor d
	// must hold.
	solve("es1", "a and b or (c xor d)", "a implies not b", true);
    }
    
    @Test
    public void test5manyVarsSAT() throws ModelCheckerExecutionException, ParseException {
	// Forty variables: the solver prints the model over several "v" lines.
	StringBuilder spec = new StringBuilder("a0");
	// Builds a0 and not a1 and ... and not a39.
	for (int i = 1; i < 40; i++) spec.append(" and not a").append(i);
	solve("es1", spec.toString(), null, true);
    }
    
    private Pair<MCAnalysisResult, TestSequence4Test> solve(String name, String spec, String constraint, boolean sat) throws ModelCheckerExecutionException, ParseException {
	EnumConstCreator idcreator = new EnumConstCreator();
	Expression specE = ExpressionParser.parse(spec, idcreator);
	// Variables of the constraint are added below, so the generator knows every variable either
	// side uses.
	Set<BooleanVar> boolVarsFromId = new HashSet<BooleanVar>(IDExprCollector.getBoolVarsFromId(specE));
	
	List<Axiom> cc;
	Expression constE = null;
	if (constraint == null) {
	    cc = Collections.emptyList();
	} else {
	    constE = ExpressionParser.parse(constraint, idcreator);
	    boolVarsFromId.addAll(IDExprCollector.getBoolVarsFromId(constE));
	    System.out.println(boolVarsFromId);
	    // The constraint is passed as an axiom with an empty name.
	    cc = Arrays.asList(new Axiom("", constE));
	}

	
	TestSequenceFactory<TestSequence4Test, TestPredicate4Test> q = TestSequence4Test.factory;
	CNFExprConverter.CNFExprConverterFactory cnfConverterFactory = XorCNFExprConverterTseitin.instance;

	
	ArrayList<BooleanVar> vars = new ArrayList<BooleanVar>(boolVarsFromId);
	
	CryptoMiniSatModelGen<TestPredicate4Test, TestSequence4Test> cmsat = new CryptoMiniSatModelGen<TestPredicate4Test, TestSequence4Test>(vars, q, cnfConverterFactory, cc);
	TestPredicate4Test tp = new TestPredicate4Test(name, specE);
	Pair<MCAnalysisResult, TestSequence4Test> res = cmsat.executeAndAnalyze(tp);
	
	// Checked only when Java assertions are enabled.
	assert res.getFirst().isTestFound() == sat;
	
	if (sat) {
	    TestSequence4Test test = res.getSecond();
	    assert test.getGeneratedFor() == tp;
	    // analyses adds one state per model, read here as state 0.
	    ExpressionEvaluator ev = new ExpressionEvaluator(test.getState(0));
	    Assert.assertTrue("test " + test.toString() + " is not a valid test for " + spec, ev.evaluate(specE)
			    .booleanValue());
		if (cc.size() > 0) {
		    Assert.assertTrue("test " + test.toString() + " is not a valid test for " + spec, ev.evaluate(constE)
				    .booleanValue());
		}
	}
	return res;
    }
}

/*
 * Parameterized JUnit tests that run Sat4JTestGenerator on small fixed formulas, on regression
 * formulas and on many random xor formulas. Each test that expects a solution checks the generated
 * test by evaluating the formula on its first state. The constructor writes the generator's static
 * flags, so those flags hold for every generator built afterwards. Logging for the classes
 * involved is switched off once, before any test runs.
 */
package galranor.sat4j.generator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.definitions.expression.visitors.RandomLogicExpressionBuilder;
import tgtlib.definitions.normalform.cnf.CNFException;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.definitions.normalform.cnf.CNFExpression;
import tgtlib.generator.ExpressionsForTestGeneratorTest;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;
import tgtlib.specification.Axiom;
import tgtlib.util.Pair;

@RunWith(value = Parameterized.class)
public class Sat4JTestGeneratorTest extends ExpressionsForTestGeneratorTest {

    CNFExprConverter.CNFExprConverterFactory conv;
    boolean incremental;

    @BeforeClass  static public void activatelogging() {
        Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF);
        Logger.getLogger("galranor.sat4j").setLevel(Level.OFF);
        Logger.getLogger(ExpressionEvaluator.class).setLevel(Level.OFF);
        Logger.getLogger(TestSequence4Test.class).setLevel(Level.OFF);
        Logger.getLogger(CNFExpression.class).setLevel(Level.OFF);
        Logger.getLogger(Sat4JResult.class).setLevel(Level.OFF);
    }


    public Sat4JTestGeneratorTest(CNFExprConverter.CNFExprConverterFactory c, boolean incremental) {
        // These are static fields, so each new test instance overwrites them for all generators
        // built from then on.
        Sat4JTestGenerator.SplitAnd = incremental;
        Sat4JTestGenerator.CheckIncrementally = incremental;
        this.conv = c;
    }

    @Parameterized.Parameters
    public static Collection<Object[]> cnfConverters() {
        // There is a single row, so each test runs once, with the Tseitin converter and
        // incremental checking switched on.
        return Arrays.asList(new Object[][] {
            { CNFExprConverterTseitinNoIscas.instance, true }
        });        
    }

      
    @Test public void testSAT4j4Id() throws ModelCheckerExecutionException {
        Pair<MCAnalysisResult, TestSequence4Test> ex = solve("a", a, null, true);
        // Plain Java assert checks like this one take effect only when the JVM runs with
        // assertions enabled. Assert.assertTrue always runs.
        assert ex.getFirst().isTestFound();
        assert ex.getSecond().get("a").equals("true");
    }

    @Test public void testSAT4j4OR() throws ModelCheckerExecutionException {        
        Pair<MCAnalysisResult, TestSequence4Test> ex = solve("a or b", aorb, null, true);
        assert ex.getFirst().isTestFound();
        // The values in the test are compared as strings, and at least one of the two variables
        // must be "true".
        assert ex.getSecond().get("a").equals("true") || ex.getSecond().get("b").equals("true");

    }
    @Test public void testSAT4j4AND() throws ModelCheckerExecutionException {
        Pair<MCAnalysisResult, TestSequence4Test> ex = solve("aandb", aandb, null, true);
        assert ex.getFirst().isTestFound();
        assert ex.getSecond().get("a").equals("true") && ex.getSecond().get("b").equals("true");

    }
    @Test public void testSAT4j4XOR() throws ModelCheckerExecutionException {
        Pair<MCAnalysisResult, TestSequence4Test> ex = solve("axorb", axorb, null, true);
        assert ex.getFirst().isTestFound();
        // Comparing the two booleans with != holds only when exactly one of the variables is true.
        assert ex.getSecond().get("a").equals("true") != ex.getSecond().get("b").equals("true");

    }

    @Test public void testSAT4UnfeasibleContradict() throws ModelCheckerExecutionException {
        // The formula is expected to be unsatisfiable, and the analysis must report it as
        // unfeasible.
        Pair<MCAnalysisResult, TestSequence4Test> ex = solve("unfeasible", aandnota, null, false);
        assert ex.getFirst().isUnfeasible();
    }

    @Test public void testSAT4JBug1() throws ParseException, ModelCheckerExecutionException {       
        String eBug = "(((not(not((not(not(not false)) and e_2) or e_1)) and e_1) or e_0) or e_2) xor not((e_2 and (not(not e_2 or not(not(e_2 or false)))" +
                " or true)) and e_1)";
        Expression e = ExpressionParser.parseAsNewBooleanExpression(eBug);
        solve("bug", e, null, true);
    }

    @Test public void testSAT4JBug2() throws ParseException, ModelCheckerExecutionException {
        // The right side, not(not e_1 or e_1), is always false, so the whole formula reduces to
        // e_1 and is satisfied with e_1 true.
        String eBug = "((e_1 and not e_1) or e_1) xor not(not e_1 or e_1)";
        Expression e = ExpressionParser.parseAsNewBooleanExpression(eBug);
        solve("bug", e, null, true);
    }

    @Test public void testSAT4JBug3() throws ParseException, ModelCheckerExecutionException {
        // (not e_0 or e_1) and e_0 equals e_0 and e_1, so the formula holds only when e_1 is true
        // and e_0 is false.
        String eBug = "e_1 xor ((not e_0 or e_1) and e_0)";
        Expression e = ExpressionParser.parseAsNewBooleanExpression(eBug);        
        solve("bug", e, null, true);
    }

    @Test public void testSAT4JBug4Constraints() throws ParseException, ModelCheckerExecutionException {
        EnumConstCreator icc = new EnumConstCreator();
        // The spec reduces to a0. The axiom a0 implies a1 then forces a1 to be true as well,
        // although solve evaluates only the spec on the generated test.
        Expression spec = ExpressionParser.parse("a0 xor false", icc);
        Expression c = ExpressionParser.parse("a0 implies a1", icc);
        solve("constarined1", spec, c, true);
    }

    /**
     * Builds a generator over the variables of the spec and of the constraint, then checks that
     * satisfiability matches sat. When sat is true it also checks that a test was found and that
     * the test satisfies spec. It returns the analysis together with the test, which is empty when
     * nothing was built.
     */
    private Pair<MCAnalysisResult, TestSequence4Test> solve(String name, Expression spec, Expression constraint, boolean sat) throws ModelCheckerExecutionException {
        List<Axiom> cc;
        if (constraint==null)    
            cc = Collections.emptyList();
        else 
            cc = Arrays.asList(new Axiom("", constraint));
        List<BooleanVar> boolVarsFromId = IDExprCollector.getBoolVarsFromId(spec);
        // The spec's list is passed along while the constraint's variables are collected, and
        // those variables are appended to it.
        boolVarsFromId.addAll(IDExprCollector.getBoolVarsFromId(constraint, boolVarsFromId));
        Sat4JTestGenerator<TestPredicate4Test, TestSequence4Test> sat4j =
                new Sat4JTestGenerator<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory, cc, boolVarsFromId, conv);
        TestPredicate4Test tp = new TestPredicate4Test(name, spec);

        Sat4JResult res = sat4j.runModelChecker(tp);
        assert res.isSatisfiable() == sat;
        MCAnalysisResult anres = sat4j.analyses(res);

        // When sat is false this line checks nothing. Unsatisfiability was already checked above.
        Assert.assertTrue(!sat || anres.isTestFound());
        TestSequence4Test ts = new TestSequence4Test(tp);
        if (sat)   {
            sat4j.buildTest(res, ts);

            // Only state 0 is read, so the generated test is treated as a single assignment.
            ExpressionEvaluator ev = new ExpressionEvaluator(ts.getState(0));
            Assert.assertTrue("test "+ ts.toString() +" is not a valid test for "+ spec, ev.evaluate(spec));
            
        }
        return new Pair<MCAnalysisResult, TestSequence4Test>(anres, ts);
    }

    /**
     * Generates tests for random expressions combined with xor and checks each
     * found test by evaluating the expression on it.
     */
    @Test public void withRndXorExpressions() throws ModelCheckerExecutionException, IOException {        
        // The random builder makes subexpressions without xor, so the only xor is the top-level
        // one added below.
        RandomLogicExpressionBuilder.includeXor = false;
        // tf takes 2 values, nId goes 3, 10, …, 94 (14 values), depth goes 3, 10, 17, 24 (4
        // values) and i takes 9 values. That gives 2 × 14 × 4 × 9 = 1008 formulas.
        for (boolean tf : new boolean[] {true, false})
            for (int nId=3; nId <= 100; nId+=7)                
                for (int depth = 3; depth <= 30;  depth+=7) {
                    RandomLogicExpressionBuilder reb = new RandomLogicExpressionBuilder(nId, depth, tf);
                    for (int i=1; i < 10; i++) {
                        Expression e1 = reb.next();
                        Expression e2 = reb.next();
                        Expression e = BinaryExpression.mkBinExpr(e1, Operator.XOR, e2);
                        generateFor(e, null);
                    }
                }
    }


    /**
     * Only formulas for which a test is found are checked. An unsatisfiable result passes
     * silently.
     */
    private void generateFor(Expression e, Expression c) throws ModelCheckerExecutionException {
        List<BooleanVar> Ids = IDExprCollector.getBoolVarsFromId(e);

        List<Axiom> constraints = (c == null) ? Collections.<Axiom>emptyList() : Arrays.asList(new Axiom("", c));
        Sat4JTestGenerator<TestPredicate4Test, TestSequence4Test> sat4j = new Sat4JTestGenerator<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory, constraints, Ids, conv);
        TestPredicate4Test tp = new TestPredicate4Test("test", e);
        try {
            // One call both solves and analyzes, returning the analysis and the test built from
            // the model.
            Pair<MCAnalysisResult, TestSequence4Test> result = sat4j.executeAndAnalyze(tp);
            if (result.getFirst().isTestFound()) {
                TestSequence4Test ts = result.getSecond();
                ExpressionEvaluator ev = new ExpressionEvaluator(ts.getState(0));
                Assert.assertTrue("error with expression " + e + " test: "+ result.getSecond(), e.accept(ev));
            }
       } catch (CNFException ex) {
           // report and go on with the next expression
           System.out.println(ex.getMessage());
       }
    }


}

/*
 * Exercises BoolDoubleIncAsymCollector against the native Melbelio incremental solver, using
 * conditions over two boolean variables, a and b. Each test parses a string into a
 * BoolTestCondition with fromString and builds a fresh solver and collector with
 * getBoolDoubleCollector. It then calls commitFirstTP once and andAlso for each further condition.
 * It checks the verdict (test found, unfeasible, ADDED or REFUSED) and the collector's fields
 * specFContext, specTContext, contextState, tobecommited and specTuseful, reading them directly
 * from the same package. setup must run first to load the native library, and each test that opens
 * contexts ends with closeCollection(null).
 */
package atgt.specification.bool.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atgt.generator.collection.TPCollectorFactory;
import atgt.parser.asmgofer.AsmExpressionParser;
import atgt.parser.asmgofer.ParseException;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.collection.BoolDoubleIncAsymCollector.ContextState;
import atgt.melbelio.generator.MelbelioExecResult;
import atgt.melbelio.generator.MelbelioIncrementalModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;

import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.generator.IncrementalModelGenerator;
import tgtlib.generator.IncrementalModelGenerator.AssertPlusResult;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.TestSequence4Test;
import tgtlib.generator.ordering.GenerationOrder;
import tgtlib.generator.ordering.TPProcessor;

/**
 * Test BoolDoubleIncAsymCollector
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class BoolDoubleIncAsymCollectorTest {

    // The factory is keyed on BoolDoubleIncAsymCollector.class, and getBoolDoubleCollector casts
    // what build returns to that type, so a factory for another class would fail there with
    // ClassCastException.
    private static final TPCollectorFactory FACTORY
                = TotalTPBoolCollectionIterator.getFactory(BoolDoubleIncAsymCollector.class);
    // Passed as the processor argument of every FACTORY.build call; it is created once over an
    // empty list and shared by all tests.
    static TPProcessor etpc = new GenerationOrder(Collections.EMPTY_LIST);

    @BeforeClass
    public static void setup() {
        // Loads the native Melbelio library once. It must run before any test builds a
        // MelbelioIncrementalModelGenJNA.
        MelbelioModelGenJNA.initLib();
        // no loggings
        Logger.getLogger(MelbelioExecResult.class).setLevel(Level.OFF);
        Logger.getLogger(MelbelioIncrementalModelGenJNA.class).setLevel(Level.OFF);
        Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.OFF);
        // The collector classes stay at DEBUG while the solver classes above are silenced, so a
        // run shows the collector's own trace without the solver's log output.
        Logger.getLogger(BoolDoubleIncAsymCollector.class).setLevel(Level.DEBUG);
        Logger.getLogger(BoolDoubleIncCollector.class).setLevel(Level.DEBUG);
    }



    // Passes only if commitFirstTP throws ClassCastException. The condition here has and at the
    // top rather than the xor every other test uses, so the assertion inside is not expected to be
    // reached.
    @Test(expected = ClassCastException.class)
    public void testCommitFirstTPNOTXOR() throws ParseException {
        BoolTestCondition t1 = fromString("a && b");
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        Assert.assertTrue(bic.commitFirstTP(t1.getCondition(), null).isTestFound());
    }

    private Iterable getBoolVars(Expression condition) {
        return null;
    }



    // Checks the solver on its own, without the collector's commit logic: a and b forces b true,
    // so adding not b to the same context cannot be satisfied and andAlso must report REFUSED.
    @Test
    public void runModelCheckerTest() throws ParseException {
        BoolTestCondition t1 = fromString("a && b");
        assertEquals("a and b", t1.getCondition().toString());
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        try {
            // andAlso adds to the context returned here; the cast to MelbelioExecResult gives
            // access to close, which the test calls once the check is done.
            MelbelioExecResult context = (MelbelioExecResult) bic.incgen.runModelChecker(t1.getCondition());
            IncrementalModelGenerator.AssertPlusResult result =
                        bic.incgen.andAlso(context, fromString("not b").getCondition(), "fault");
            assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
            context.close();
        } catch (ModelCheckerExecutionException e) {
            // Rethrows checked solver failures as AssertionError so JUnit reports them as test
            // failures.
            throw new AssertionError(e);
        }
    }

    // (a and b) xor b holds only for a false, b true. The first commit is expected to find that
    // test and end in SpecF, with one pending expression, not b, in tobecommited, and specTuseful
    // still set.
    @Test
    public void testCommitFirstTP1() throws ParseException {
        BoolTestCondition t1 = fromString("(a && b) xor b");
        assertEquals("(a and b) xor b", t1.getCondition().toString());
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        assertTrue(bic.commitFirstTP(t1.getCondition(), null).isTestFound());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.contextState == ContextState.SpecF);
        assertEquals(1, bic.tobecommited.size());
        assertTrue(bic.tobecommited.get(0) instanceof NotExpression);
        assertEquals("b", ((NotExpression) bic.tobecommited.get(0)).getOperand().toString());
        assertTrue(bic.specTuseful);
        bic.closeCollection(null);
    }

    // With b false, (a or not b) xor not b is true xor true, which is false; with b true it
    // reduces to a, so the only solution is a and b both true. Unlike testCommitFirstTP1, the
    // collector is expected to end in SpecT with nothing pending.
    @Test
    public void testCommitFirstTP2() throws ParseException {
        BoolTestCondition t1 = fromString("(a || not b) xor not b");
        assertEquals("(a or not b) xor not b", t1.getCondition().toString());
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        assertTrue(bic.commitFirstTP(t1.getCondition(), null).isTestFound());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertEquals(0, bic.tobecommited.size());
        assertTrue(bic.contextState == ContextState.SpecT);
        assertTrue(bic.specTuseful);
        bic.closeCollection(null);
    }

    // Starts like testCommitFirstTP1, then feeds conditions that all share the left operand a and
    // b, and checks each andAlso verdict. The first REFUSED clears specTuseful and it stays false
    // afterwards, while contextState stays SpecF through every ADDED and REFUSED result.
    @Test
    public void testCommitFirstTP3() throws ParseException {
        BoolTestCondition t1 = fromString("(a && b) xor b");
        assertEquals("(a and b) xor b", t1.getCondition().toString());
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        // test 1 is feasible
        assertTrue(bic.commitFirstTP(t1.getCondition(), null).isTestFound());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.contextState == ContextState.SpecF);
        assertEquals(1, bic.tobecommited.size());
        assertTrue(bic.tobecommited.get(0) instanceof NotExpression);
        assertEquals("b", ((NotExpression) bic.tobecommited.get(0)).getOperand().toString());
        assertTrue(bic.specTuseful);
        // !b (--> unfeasible)
        AssertPlusResult result = bic.andAlso(fromString("(a && b) xor not b"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // test 2 with b (--> feasible)
        result = bic.andAlso(fromString("(a && b) xor b"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // !a (--> feasible)
        result = bic.andAlso(fromString("(a && b) xor not a"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // a (--> unfeasible)
        result = bic.andAlso(fromString("(a && b) xor a"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // test 5 with a || b (--> feasible)
        result = bic.andAlso(fromString("(a && b) xor (a || b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // a && b (--> unfeasible)
        result = bic.andAlso(fromString("(a && b) xor (a && b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // test 7 with !a && b (--> feasible)
        result = bic.andAlso(fromString("(a && b) xor (not a && b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);

        // a && !b (--> unfeasible)
        result = bic.andAlso(fromString("(a && b) xor (a && not b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // !a && !b (--> unfeasible)
        result = bic.andAlso(fromString("(a && b) xor (not a && not b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // test 10 !a || !b (--> feasible)
        result = bic.andAlso(fromString("(a && b) xor (not a || not b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // a || !b (--> unfeasible)
        result = bic.andAlso(fromString("(a && b) xor (a || not b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // test 12 !a || b (--> feasible)
        result = bic.andAlso(fromString("(a && b) xor (not a || b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // test 13 a || b (--> feasible)
        result = bic.andAlso(fromString("(a && b) xor (a || b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertFalse(bic.specTuseful);
        assertTrue(bic.contextState == ContextState.SpecF);
        // Ends the collection opened by the first commit, after all the andAlso calls on its
        // contexts.
        bic.closeCollection(null);
    }

    // Identical operands make the xor false for every assignment of a and b, so the first commit
    // must report it unfeasible. Both contexts are still created, but nothing is pending and
    // contextState stays null.
    @Test
    public void testCommitFirstTPEquivalent() throws ParseException {
        BoolTestCondition t1 = fromString("(a && b) xor (a && b)");
        assertEquals("(a and b) xor (a and b)", t1.getCondition().toString());
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        MCAnalysisResult commitFirstTP = bic.commitFirstTP(t1.getCondition(), null);
        assertTrue(commitFirstTP.isUnfeasible());
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertNull(bic.contextState);
        bic.closeCollection(null);
    }

    // With b false, not(a and b) xor not b is true xor true, which is false; with b true it
    // reduces to not a, so only a false, b true satisfies it. The first commit is expected to end
    // in SpecT with nothing pending.
    @Test
    public void testSpecFdisabledInCommitFirst() throws ParseException {
        BoolTestCondition t1 = fromString("not (a && b) xor not b");
        assertEquals("not(a and b) xor not b", t1.getCondition().toString());
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        MCAnalysisResult commitFirstTP = bic.commitFirstTP(t1.getCondition(), null);
        assertTrue(commitFirstTP.isTestFound());
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        // now test context state
        AssertPlusResult result = bic.andAlso(fromString("not (a && b) xor a"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        result = bic.andAlso(fromString("not (a && b) xor not b"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        // !(a&&b) || (a || !b) (--> feasible)
        result = bic.andAlso(fromString("not (a && b) xor (a || not b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        // !(a&&b) || (a && b) (--> feasible)
        result = bic.andAlso(fromString("not (a && b) xor (a && b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        // !(a&&b) || (a && !b) (--> feasible)
        result = bic.andAlso(fromString("not (a && b) xor (a && not b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        // !(a&&b) || (!a && !b) (--> feasible)
        result = bic.andAlso(fromString("not (a && b) xor (not a && not b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        // !(a&&b) || (!a) (--> unfeasible)
        result = bic.andAlso(fromString("not (a && b) xor (not a)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        // !(a&&b) || (a || b) (--> unfeasible)
        result = bic.andAlso(fromString("not (a && b) xor (a || b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        // !(a&&b) || (!a || b) (--> unfeasible)
        result = bic.andAlso(fromString("not (a && b) xor (not a || b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        // !(a&&b) || (!a || !b) (--> unfeasible)
        result = bic.andAlso(fromString("not (a && b) xor (not a || not b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        // !(a&&b) || (!a && b) (--> unfeasible)
        result = bic.andAlso(fromString("not (a && b) xor (not a && b)"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        bic.closeCollection(null);
    }

    // With b true, (a or b) xor not b is true whatever a is; with b false it reduces to not a. The
    // first commit is expected to end in SpecF with one pending expression, printed as not(not b).
    @Test
    public void testSpecFdisabledInAndAlso() throws ParseException {
        BoolTestCondition t1 = fromString("(a || b) xor not b");
        assertEquals("(a or b) xor not b", t1.getCondition().toString());
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        MCAnalysisResult commitFirstTP = bic.commitFirstTP(t1.getCondition(), null);
        assertTrue(commitFirstTP.isTestFound());
        assertEquals(1, bic.tobecommited.size());
        assertEquals("not(not b)", bic.tobecommited.get(0).toString());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecF);
        // now test context state
        // !(a||b) || (a)
        AssertPlusResult result = bic.andAlso(fromString("(a || b) xor a"), null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, result);
        assertEquals(0, bic.tobecommited.size());
        assertNotNull(bic.specFContext);
        assertNotNull(bic.specTContext);
        assertTrue(bic.specTuseful);
        assertEquals(bic.contextState, ContextState.SpecT);
        bic.closeCollection(null);
    }

    // Checks only the andAlso verdicts, not the collector fields. (a and b) xor a reduces to a and
    // not b, which is satisfiable alone with a true and b false, yet it is expected to be REFUSED
    // after t1 and t2.
    @Test
    public void testAndAlso1() throws ParseException {
        BoolTestCondition t1 = fromString("(a && b) xor not b");
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        // The first commit's result is not asserted here; only the later andAlso verdicts are
        // checked.
        bic.commitFirstTP(t1.getCondition(), null);

        BoolTestCondition t2 = fromString("(a && b) xor not a");
        assertEquals("(a and b) xor not a", t2.getCondition().toString());
        /* incremental compute */
        AssertPlusResult andAlso = bic.andAlso(t2, null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, andAlso);

        BoolTestCondition t3 = fromString("(a && b) xor a");
        assertEquals("(a and b) xor a", t3.getCondition().toString());
        /* incremental compute */
        andAlso = bic.andAlso(t3, null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, andAlso);
        bic.closeCollection(null);
    }

    // (a or b) xor a reduces to b and not a. As in testAndAlso1, the third condition is expected
    // to be REFUSED once the first two are in.
    @Test
    public void testAndAlso2() throws ParseException {
        BoolTestCondition t1 = fromString("(a || b) xor not b");
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        MCAnalysisResult commitFirstTP = bic.commitFirstTP(t1.getCondition(), null);
        assertTrue(commitFirstTP.isTestFound());

        BoolTestCondition t2 = fromString("(a || b) xor not a");
        assertEquals("(a or b) xor not a", t2.getCondition().toString());
        /* incremental compute */
        AssertPlusResult andAlso = bic.andAlso(t2, null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, andAlso);

        BoolTestCondition t3 = fromString("(a || b) xor a");
        assertEquals("(a or b) xor a", t3.getCondition().toString());
        /* incremental compute */
        andAlso = bic.andAlso(t3, null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.REFUSED, andAlso);
        bic.closeCollection(null);
    }

    // (not a and b) xor not b is satisfiable, for example with b false. The test checks a single
    // ADDED verdict after committing it.
    @Test
    public void testAndAlso3() throws ParseException {
        BoolTestCondition t1 = fromString("(not a && b) xor not b");
        BoolDoubleIncAsymCollector bic = getBoolDoubleCollector(t1);
        bic.commitFirstTP(t1.getCondition(), null);

        BoolTestCondition t2 = fromString("(not a && b) xor not a");
        assertEquals("(not a and b) xor not a", t2.getCondition().toString());
        /* incremental compute */
        AssertPlusResult andAlso = bic.andAlso(t2, null);
        assertEquals(IncrementalModelGenerator.AssertPlusResult.ADDED, andAlso);
        bic.closeCollection(null);
    }

    // Every condition gets the same name, test1. A ParseException on bad syntax propagates to the
    // calling test. The toString assertions show that the parser prints && as and, || as or, and
    // not (x) as not(x).
    private BoolTestCondition fromString(String expr) throws ParseException {
        return new BoolTestCondition("test1", AsmExpressionParser.parse(expr));
    }

    // Builds a fresh solver and collector on each call, so no solver state passes from one test to
    // the next.
    private BoolDoubleIncAsymCollector getBoolDoubleCollector(BoolTestCondition t1) {
        // The variables come from t1 only; every later condition in these tests uses only a and b,
        // and every t1 contains both.
        Collection<BooleanVar> vars = IDExprCollector.getBoolVarsFromId(t1.getCondition());
        // The solver gets the variables, an empty second list and TestSequence4Test.factory,
        // matching the empty list the collector is built with below.
        MelbelioIncrementalModelGenJNA melbelio =
                    new MelbelioIncrementalModelGenJNA(vars, Collections.EMPTY_LIST, TestSequence4Test.factory);
        // The solver instance is handed to the collector. Each test that opens contexts closes them
        // at its end.
        return (BoolDoubleIncAsymCollector) FACTORY.build(vars, Collections.EMPTY_LIST, melbelio,
                    etpc);
    }

}

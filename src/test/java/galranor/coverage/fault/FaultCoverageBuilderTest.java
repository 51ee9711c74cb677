/*
 * Checks that GFBoolFaultBuilderMutation reads the static simplifyXor flag of FaultCoverageBuilder
 * each time getTPTree runs, and that a mutant equal to the spec is already marked unfeasible in
 * the built tree. Because the flag is static shared state, every test clears it again afterwards.
 */
package galranor.coverage.fault;

import atgt.coverage.tpstatus.TestConditionState;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.fault.GFBoolFaultBuilderMutation;

import galranor.coverage.fault.higherorder.NFaultsExprVisitor;
import galranor.coverage.fault.mutators.ExpressionVisitMutator;
import galranor.coverage.fault.mutators.foms.VariableNegationFault;
import galranor.coverage.fault.mutators.foms.VariableReferenceFault;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.parser.ParseException;

public class FaultCoverageBuilderTest {

  /**
   * The static flag outlives each test, so a failed assertion taken before the inline reset would
   * otherwise leave simplification on for later tests.
   */
  @After
  public void resetXor() {
    FaultCoverageBuilder.setSimplifyXor(false);
  }

  /** The flag is read when the tree is built. */
  @Test
  public void testSimplifyXor() throws ParseException {
    GFBooleanSpec spec = new GFBooleanSpec("s", "a && b");
    GFBoolFaultBuilderMutation b = new GFBoolFaultBuilderMutation(VariableReferenceFault.VRF);
    FaultCoverageBuilder.setSimplifyXor(true);
    BoolTestCondition simplified = b.getTPTree(spec).allTPs().iterator().next();
    FaultCoverageBuilder.setSimplifyXor(false);
    Assert.assertEquals("VRF1", simplified.getName());
    Assert.assertEquals("(a xor b) and b", simplified.getCondition().toString());
    Assert.assertEquals("(a and b) xor (b and b)", b.getTPTree(spec).allTPs().iterator().next().getCondition().toString());
  }

  /** A mutant identical to the spec (here not not x) is unfeasible before any generation. */
  @Test
  public void testIdenticalMutantUnfeasible() throws ParseException {
    // With one class and order 2 the first combination is VNF followed by VNF. On a && b it yields
    // not not a and b, not a and not b, not a and not b, and a and not not b. The first and last
    // equal the spec, because VNF removes an existing not.
    ExpressionVisitMutator<?> vnf2 = NFaultsExprVisitor.makeAllCombinations(2,
        new ExpressionVisitMutator<?>[] { VariableNegationFault.VNF }).next();
    List<TestConditionState> states = new ArrayList<TestConditionState>();
    for (BoolTestCondition tc : new GFBoolFaultBuilderMutation(vnf2).getTPTree(new GFBooleanSpec("s", "a && b")).allTPs())
      states.add(tc.getStatus());
    Assert.assertEquals("[UNFEASIBLE, TODO, TODO, UNFEASIBLE]", states.toString());
  }
}

/*
 * Checks the masking MC/DC conditions from the tree builder on a && (b || c). It also checks,
 * position by position, that the derivative builder gives equivalent conditions with simplifyXor
 * both off and on. The static flag is shared with the fault builders, so it is cleared after every
 * test.
 */
package galranor.coverage.mcdc;

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.coverage.fault.XorSimplifierTest;

import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.mcdc.MCDCDerivGFBCoverageBuilder;
import atgt.specification.bool.mcdc.MCDCTreeGFBCoverageBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.visitors.IDExprCollector;

public class MaskingMCDCCovBuilderTest {

  /**
   * Clears the static flag even if testDerivEquivalentToTree fails partway through its loop.
   */
  @After
  public void resetXor() {
    FaultCoverageBuilder.setSimplifyXor(false);
  }

  /**
   * Copies allTPs into a list so conditions from two builders can be paired by index.
   */
  private static List<BoolTestCondition> tps(SpecAnalyzerCovBuilder<Expression, GFBooleanSpec, BoolTestCondition, BooleanCoverage> b,
      GFBooleanSpec spec) {
    List<BoolTestCondition> result = new ArrayList<BoolTestCondition>();
    for (BoolTestCondition tc : b.getTPTree(spec).allTPs())
      result.add(tc);
    return result;
  }

  /** Two predicates per occurrence; a sibling of an "and" must hold, of an "or" must not. */
  @Test
  public void testTree() throws ParseException {
    List<String> conds = new ArrayList<String>();
    for (BoolTestCondition tc : tps(new MCDCTreeGFBCoverageBuilder(), new GFBooleanSpec("s", "a && (b || c)")))
      conds.add(tc.getCondition().toString());
    // Each occurrence gives itself and its negation conjoined with a mask. For a the mask is b or
    // c; for b, its and-sibling a must hold and its or-sibling c must not, which gives a and not
    // c.
    Assert.assertEquals("[a and (b or c), not a and (b or c), b and (a and not c), not b and (a and not c), "
        + "c and (a and not b), not c and (a and not b)]", conds.toString());
  }

  /** The derivative form, simplified or not, is equivalent to the tree form, occurrence by occurrence. */
  @Test
  public void testDerivEquivalentToTree() throws ParseException {
    // The spec has six variable occurrences (a, b, a, c, d, b), which gives the twelve conditions
    // asserted below.
    GFBooleanSpec spec = new GFBooleanSpec("s", "(a && not (b || a)) xor (c implies (d || not b))");
    // The tree conditions are built once, before the loop changes the flag, and reused for both
    // derivative runs.
    List<BoolTestCondition> tree = tps(new MCDCTreeGFBCoverageBuilder(), spec);
    for (boolean simplify : new boolean[] { false, true }) {
      FaultCoverageBuilder.setSimplifyXor(simplify);
      List<BoolTestCondition> deriv = tps(new MCDCDerivGFBCoverageBuilder(), spec);
      Assert.assertEquals(12, deriv.size());
      // Pairs the conditions by index, so both builders must list occurrences in the same order.
      for (int i = 0; i < tree.size(); i++)
        XorSimplifierTest.assertEquivalent(IDExprCollector.getBoolVarsFromId(spec.getExpression()),
            tree.get(i).getCondition(), deriv.get(i).getCondition());
    }
  }
}

/*
 * Checks the test conditions that mutation-based builders produce for small boolean
 * specifications. Each condition prints as the original xor the mutant, so it holds exactly on the
 * inputs where the two differ.
 */
package atgt.specification.bool.fault;

import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;

import galranor.coverage.fault.mutators.foms.AssociativeShiftFault;
import galranor.coverage.fault.mutators.foms.VariableReferenceFault;

import java.util.Iterator;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.parser.ParseException;

public class BFaultCoverageBuilderTest {

   /** ASF mutator */
   @Test
   public void testAnalyze() throws ParseException {
      GFBooleanSpec e = new GFBooleanSpec("test1", "a && (b || c)");
      // ASF regroups a && (b || c) as (a && b) || c and yields only this one mutant.
      BooleanCoverage cov = new GFBoolFaultBuilderMutation(AssociativeShiftFault.ASF).getTPTree(e);
      Iterator<BoolTestCondition> i = cov.allTPs().iterator();
      Assert.assertEquals("(a and (b or c)) xor ((a and b) or c)", i.next().getCondition()
            .toString());
      Assert.assertFalse(i.hasNext());
   }

   /** VRF mutator */
   @Test
   public void testVarInsertionSpecs() throws ParseException {
      GFBooleanSpec e = new GFBooleanSpec("test1", "a && b");
      BooleanCoverage cov = new GFBoolFaultBuilderMutation(VariableReferenceFault.VRF).getTPTree(e);
      Iterator<BoolTestCondition> i = cov.allTPs().iterator();
      // VRF yields two mutants of a && b, replacing a by b first and then b by a.
      Assert.assertEquals("(a and b) xor (b and b)", i.next().getCondition().toString());
      Assert.assertEquals("(a and b) xor (a and a)", i.next().getCondition().toString());
      Assert.assertFalse(i.hasNext());
   }

   /** VRF mutator */
   @Test
   public void testVarInsertion2Specs() throws ParseException {
      GFBooleanSpec e = new GFBooleanSpec("test1", "b || c");
      BooleanCoverage cov = new GFBoolFaultBuilderMutation(VariableReferenceFault.VRF).getTPTree(e);
      Iterator<BoolTestCondition> i = cov.allTPs().iterator();
      // For b || c the first mutant replaces b by c, and only this first condition is checked.
      Assert.assertEquals("(b or c) xor (c or c)", i.next().getCondition().toString());
      // Repeating with other identifiers shows that the same position is replaced first whatever
      // the names are.
      e = new GFBooleanSpec("test1", "h || k");
      cov = new GFBoolFaultBuilderMutation(VariableReferenceFault.VRF).getTPTree(e);
      i = cov.allTPs().iterator();
      Assert.assertEquals("(h or k) xor (k or k)", i.next().getCondition().toString());

   }

}

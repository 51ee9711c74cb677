package atgt.specification.bool.fault;

import atgt.coverage.CoverageInfo;
import atgt.coverage.CoverageInfoBuilder;
import atgt.coverage.tpstatus.TestConditionState;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.parser.ParseException;

public class GFCoverageBuilderTest {

   @SuppressWarnings("null")
   @Test
   public void testGetTPTree() throws ParseException {
      // The spec name comes first and the expression text second; the text uses "&&" and "||" and
      // may throw ParseException.
      GFBooleanSpec e = new GFBooleanSpec("test1", "a && (b || c)");
      BooleanCoverage tree = ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(e);
      System.out.println(tree.toStringCompleteTree());
      // The visitor walks the whole tree and returns a count for each test condition state.
      CoverageInfo info = tree.accept(CoverageInfoBuilder.INSTANCE);
      Assert.assertEquals(29, info.getInfo().get(TestConditionState.TODO).intValue());
   }

   @Test
   public void testGetTPTreeRandoMSpec() throws ParseException {
      // Wall-clock start, so the elapsed milliseconds for parsing and building can be printed
      // below.
      long startTime = System.currentTimeMillis();
      // A deeply nested expression over six variables, e_0 to e_5, exercises the builder on deep
      // nesting.
      GFBooleanSpec e = new GFBooleanSpec(
            "random_6_33_1",
            "not(not(not(" +
                  "(not(((not((not(not(((not" +
                  "(not(((((((not(not(not((e_0 && e_4) || e_0) || e_4) || e_4)" +
                  " || e_5) || e_5) && e_3) && e_3) ||" +
                  " e_5) || e_1) && e_1)) &&" +
                  " e_4) || e_1) && e_2)) && e_4) && " +
                  "e_3) || e_3) && e_3) && e_0) || e_1) || e_4))))");
      BooleanCoverage tree = ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(e);
      System.out.println(System.currentTimeMillis() - startTime);
      CoverageInfo info = tree.accept(CoverageInfoBuilder.INSTANCE);
      Assert.assertEquals(29, info.getInfo().get(TestConditionState.TODO).intValue());
   }

}

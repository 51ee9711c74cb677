/*
 * Parameterized test that runs the deprecated GTNF builder's getMutants on parsed expressions and
 * compares the printed mutant conditions with an expected string.
 */
package atgt.specification.bool.fault;

import atgt.parser.asmgofer.AsmExpressionParser;
import atgt.parser.asmgofer.ParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.Expression;

@RunWith(Parameterized.class)
public class GTermNegFaultTest {

   /**
    * Input expression in the parser's syntax, using && and || for and and or.
    */
   String exprS;

   /**
    * Expected text, with the mutant conditions written as a Java list string such as [not a and b,
    * not b and a].
    */
   String result;

   public GTermNegFaultTest(String s1, String s2) {
      exprS = s1;
      this.result = s2;
   }

   /**
    * JUnit creates one test instance per row, passing each row to the constructor as (input,
    * expected).
    */
   @Parameterized.Parameters
   public static Collection<Object[]> regExValues() {
      return Arrays.asList(new Object[][] {
            { "a && b", "[not a and b, not b and a]" },
            { "a && b && c", "[not(a and b) and c, not c and (a and b)]" },
            { "a || b", "[not a or b, not b or a]" },
            { "a || b || c", "[not(a or b) or c, not c or (a or b)]" },
            { "a", "[not a]" },
            { "not a", "not a" },
            { "(a || b) && c", "[not(a or b) and c, not c and (a or b)]" },
            { "(a && b) || c", "[not(a and b) or c, not c or (a and b)]" },
            { "not (a && b)", "not(a and b)" },
            { "not (a || b)", "not(a or b)" },
            { "not ((a || b) && c)", "not((a or b) and c)" },
            { "not ( not (a || b) && c)", "not(not(a or b) and c)" },
      });
   }

   @Test
   public void testExpression() throws ParseException {
      Expression expr = AsmExpressionParser.parse(exprS);
      List<NamedTerm> res = GTermNegFault.GTNF.getMutants(expr);
      Assert.assertEquals(listExpressions(res), result);
   }

   /**
    * Prints only the conditions, dropping the mutant names, and List.toString joins them into the
    * [x, y] form that the expected strings use.
    */
   private String listExpressions(List<NamedTerm> res) {
      List<String> result = new ArrayList<String>();
      for (NamedTerm p : res) {
         result.add(p.getCondition().toString());
      }
      return result.toString();
   }

}

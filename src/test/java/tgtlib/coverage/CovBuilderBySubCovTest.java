/*
 * Tests that CovBuilderBySubCov builds a root coverage named by its prefix, with one child per
 * registered sub-builder in registration order. The sub helper makes stub builders with fixed
 * conditions.
 */
package tgtlib.coverage;

import org.junit.Assert;
import org.junit.Test;

import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;

public class CovBuilderBySubCovTest {

  /** a flat coverage with one predicate per given condition */
  private static CoverageBuilder<Object, BooleanCoverage> sub(final String name, final String... conds) {
    // The stub ignores the spec and builds a fresh BooleanCoverage on every call, with one
    // condition per string, each named after the builder.
    return new CoverageBuilder<Object, BooleanCoverage>() {
      @Override
      public BooleanCoverage getTPTree(Object spec) {
        BooleanCoverage c = new BooleanCoverage(name);
        for (String cond : conds) {
          try {
            c.addNode(new BoolTestCondition(name, ExpressionParser.parseAsNewBooleanExpression(cond)));
          } catch (ParseException e) {
            // ParseException is checked and getTPTree does not declare it, so it is wrapped.
            throw new RuntimeException(e);
          }
        }
        return c;
      }

      @Override
      public String getCoveragePrefix() {
        return name;
      }
    };
  }

  /**
   * The tree has one child per registration, in order: a builder registered twice gives two
   * children, and an empty coverage is kept.
   */
  @Test
  public void testOneChildPerRegistration() {
    CovBuilderBySubCov<Object, BoolTestCondition, BooleanCoverage> all =
        new CovBuilderBySubCov<Object, BoolTestCondition, BooleanCoverage>("ALL", BooleanCoverage.factory) {};
    CoverageBuilder<Object, BooleanCoverage> s1 = sub("S1", "a", "a and b");
    all.register(s1);
    all.register(sub("EMPTY"));
    // The same builder instance is registered a second time, which must add a second child rather
    // than be merged.
    all.register(s1);
    // A null spec is enough here, since every stub ignores it.
    BooleanCoverage root = all.getTPTree(null);
    Assert.assertEquals("ALL", all.getCoveragePrefix());
    Assert.assertEquals("ALL", root.getName());
    Assert.assertEquals(3, root.getChildCount());
    Assert.assertEquals("EMPTY", ((BooleanCoverage) root.getChildAt(1)).getName());
    Assert.assertEquals(0, ((BooleanCoverage) root.getChildAt(1)).getChildCount());
    // The total is two conditions from each S1 child plus none from EMPTY: 2 + 0 + 2 = 4.
    Assert.assertEquals(4, root.allTPs().size());
  }
}

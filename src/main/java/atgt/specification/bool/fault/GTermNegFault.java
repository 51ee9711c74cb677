/*
 * Deprecated builder named GTNF whose mutants negate G-terms, as produced by the FindTermAndNegate
 * visitor.
 */
package atgt.specification.bool.fault;

import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.Expression;

@Deprecated
public class GTermNegFault extends GFBoolFaultBuilder {

   public static final GTermNegFault GTNF = new GTermNegFault();

   private static final String NAME = "GTNF";

   private static final Logger logger = Logger.getLogger(GTermNegFault.class);

   @Override
   public List<NamedTerm> getMutants(Expression e) {
      return e.accept(ftneg);
   }

   @Override
   protected String getName() {
      return NAME;
   }

   /**
    * This field is declared after GTNF, but it is read only when getMutants runs, by which time
    * class initialization has set it.
    */
   private static FindTermAndNegate ftneg = new FindTermAndNegate();
}

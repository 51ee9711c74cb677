/*
 * Builds a flat fault coverage for a boolean specification. getTPTree takes the spec's expression
 * and asks the inherited getMutants hook for named mutants. Each mutant becomes a test condition
 * through makeTestPredicate, added in list order under a coverage named by getName. That name is
 * also the coverage prefix, so a subclass supplies only the name and the mutants.
 */
package atgt.specification.bool.fault;

import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.BooleanSpec;

import galranor.coverage.fault.FaultCoverageBuilder;

import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.Expression;

/**
 * Builds the coverage tree for a fault-based test model generation tool.
 */
public abstract class BFaultBuilder<R extends Expression, Q extends BooleanSpec<R>>
      extends FaultCoverageBuilder<Q, BoolTestCondition, BooleanCoverage, R> {

   public BFaultBuilder() {
      super(BoolTestCondition.factory);
   }

   private static final Logger logger = Logger.getLogger(BFaultBuilder.class);

   /** {@inheritDoc} The current implementation returns a flat tree */
   @Override
   public final BooleanCoverage getTPTree(Q spec) {
      R e = spec.getExpression();
      BooleanCoverage result = new BooleanCoverage(getName());
      // An empty mutant list yields a coverage with no test conditions, and each mutant's name
      // labels its condition.
      List<NamedTerm> mutants = getMutants(e);
      for (NamedTerm m : mutants) {
         String name = m.getName();
         Expression faultF = m.getCondition();
         BoolTestCondition toAdd = makeTestPredicate(e, faultF, name);
         result.addNode(toAdd);
      }
      return result;
   }

   protected abstract String getName();

   @Override
   public final String getCoveragePrefix() {
      return this.getName();
   }

}

/*
 * Adapts an expression mutator into a fault builder. The mutator's abbreviation names the
 * coverage, and the mutator's mutations of the spec expression become the mutants.
 */
package atgt.specification.bool.fault;

import galranor.coverage.fault.mutators.ExpressionMutator;
import galranor.coverage.fault.mutators.ExpressionVisitMutator;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.Expression;
import tgtlib.util.Pair;

public class GFBoolFaultBuilderMutation extends GFBoolFaultBuilder {

   private ExpressionVisitMutator<?> mutator;

   public GFBoolFaultBuilderMutation(ExpressionVisitMutator<?> fev) {
      mutator = fev;
   }

   @Override
   protected String getName() {
      return mutator.getAbbrvName();
   }

   @Override
   protected final List<NamedTerm> getMutants(Expression expr) {
      List<NamedTerm> result = new ArrayList<NamedTerm>();
      ExpressionMutator emut = mutator.getExpressionMutator(expr);
      List<Pair<Integer, Expression>> fes = emut.getMutations(expr);
      int i = 1;
      for (Pair<Integer, Expression> e : fes) {
         result.add(new NamedTerm(mutator.getAbbrvName() + i++, e.getSecond()));
      }
      return result;
   }

   @Override
   public String toString() {
      return "atgt.specification.bool.fault.GFBoolFaultBuilderMutation*"
            + mutator.getAbbrvName();
   }
}

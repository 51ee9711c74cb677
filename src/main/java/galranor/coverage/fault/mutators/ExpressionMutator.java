package galranor.coverage.fault.mutators;

import java.util.ArrayList;
import java.util.List;

import tgtlib.definitions.expression.Expression;
import tgtlib.util.Pair;

/**
 * The mutants that a mutator makes of an expression.
 */
public class ExpressionMutator {

  private final ExpressionVisitMutator<?> mutator;

  public ExpressionMutator(ExpressionVisitMutator<?> mutator) {
    this.mutator = mutator;
  }

  /**
   * A new list of the mutants of e, each with its index in the list. Mutants equal to each other
   * or to e are all kept.
   */
  public List<Pair<Integer, Expression>> getMutations(Expression e) {
    List<Pair<Integer, Expression>> result = new ArrayList<Pair<Integer, Expression>>();
    for (Expression m : mutator.mutate(e))
      result.add(new Pair<Integer, Expression>(result.size(), m));
    return result;
  }
}

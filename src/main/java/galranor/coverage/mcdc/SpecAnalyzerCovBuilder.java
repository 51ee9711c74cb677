package galranor.coverage.mcdc;

import java.util.List;

import tgtlib.coverage.CoverageBuilder;
import tgtlib.coverage.CoverageTreeFactory;
import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestPredicateFactory;
import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.ImpliesExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.OrExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.definitions.expression.type.BoolType;

/**
 * Builds a flat coverage with the test predicates of every decision that the spec analyzer finds
 * in the specification.
 */
public abstract class SpecAnalyzerCovBuilder<E extends Expression, S, TC extends TestPredicate<?, ?>, Cov>
    implements CoverageBuilder<S, Cov> {

  private final SpecAnalyzer<E, S> specAn;

  private final CoverageTreeFactory<Cov> covFactory;

  private final TestPredicateFactory<TC> tcFactory;

  protected SpecAnalyzerCovBuilder(SpecAnalyzer<E, S> specAn, CoverageTreeFactory<Cov> covFactory,
      TestPredicateFactory<TC> tcFactory) {
    this.specAn = specAn;
    this.covFactory = covFactory;
    this.tcFactory = tcFactory;
  }

  @Override
  public Cov getTPTree(S spec) {
    Cov root = covFactory.createCoverage(getCoveragePrefix());
    for (E decision : specAn.getDecisions(spec))
      for (NamedTerm tp : getTestPredicates(decision))
        covFactory.addTP(root, tcFactory.build(tp.getName(), tp.getCondition()));
    return root;
  }

  /** The named conditions to cover for the decision. */
  protected abstract List<NamedTerm> getTestPredicates(E decision);

  /**
   * A condition of a decision is an occurrence of a variable reached through the boolean
   * connectives only (and, or, xor, implies, not); constants and other atoms are not conditions.
   */
  protected static boolean isCondition(Expression e) {
    return e instanceof IdExpression && e != BoolType.TRUE_CONST && e != BoolType.FALSE_CONST;
  }

  protected static boolean isConnective(Expression e) {
    return e instanceof AndExpression || e instanceof OrExpression || e instanceof XOrExpression
        || e instanceof ImpliesExpression;
  }

  /** The predicates "c and m", "not c and m" of the i-th condition c (counted from 0). */
  protected void addPair(List<NamedTerm> result, int i, IdExpression c, Expression m) {
    String name = getCoveragePrefix() + "_" + (i + 1) + c.getIdString();
    result.add(new NamedTerm(name + "_T", m == null ? c : new AndExpression(c, m)));
    Expression nc = new NotExpression(c);
    result.add(new NamedTerm(name + "_F", m == null ? nc : new AndExpression(nc, m)));
  }
}

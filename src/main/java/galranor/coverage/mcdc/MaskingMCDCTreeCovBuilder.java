package galranor.coverage.mcdc;

import java.util.ArrayList;
import java.util.List;

import tgtlib.coverage.CoverageTreeFactory;
import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestPredicateFactory;
import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.ImpliesExpression;
import tgtlib.definitions.expression.NotExpression;
import tgtlib.definitions.expression.OrExpression;

/**
 * Masking MC/DC read off the expression tree: a condition decides the decision when every
 * connective above it lets its side through, that is the other operand of an "and" is true, of an
 * "or" false, of an "implies" the one that does not decide it alone (xor and not always let it
 * through). Each condition occurrence gives "c and M" and "not c and M", M the conjunction of
 * these requirements from the root down.
 */
public abstract class MaskingMCDCTreeCovBuilder<S, TC extends TestPredicate<?, ?>, Cov>
    extends SpecAnalyzerCovBuilder<Expression, S, TC, Cov> {

  protected MaskingMCDCTreeCovBuilder(SpecAnalyzer<Expression, S> specAn, CoverageTreeFactory<Cov> covFactory,
      TestPredicateFactory<TC> tcFactory) {
    super(specAn, covFactory, tcFactory);
  }

  @Override
  public String getCoveragePrefix() {
    return "MCDC_TREE";
  }

  @Override
  protected List<NamedTerm> getTestPredicates(Expression decision) {
    List<NamedTerm> result = new ArrayList<NamedTerm>();
    visit(decision, null, result);
    return result;
  }

  /** m: the requirements of the connectives above e, null for none. */
  private void visit(Expression e, Expression m, List<NamedTerm> result) {
    if (isCondition(e))
      addPair(result, result.size() / 2, (IdExpression) e, m);
    else if (e instanceof NotExpression)
      visit(((NotExpression) e).getOperand(), m, result);
    else if (isConnective(e)) {
      Expression l = ((BinaryExpression) e).getFirstOperand(), r = ((BinaryExpression) e).getSecondOperand();
      if (e instanceof AndExpression) {
        visit(l, and(m, r), result);
        visit(r, and(m, l), result);
      } else if (e instanceof OrExpression) {
        visit(l, and(m, new NotExpression(r)), result);
        visit(r, and(m, new NotExpression(l)), result);
      } else if (e instanceof ImpliesExpression) {
        visit(l, and(m, new NotExpression(r)), result);
        visit(r, and(m, l), result);
      } else {
        visit(l, m, result);
        visit(r, m, result);
      }
    }
  }

  private static Expression and(Expression m, Expression req) {
    return m == null ? req : new AndExpression(m, req);
  }
}

package tgtlib.generator;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.specification.Axiom;

/**
 * A generator that calls a SAT solver as a library on the CNF of the condition and the axioms.
 */
public abstract class SatSolverTestGenLib<Q extends TestPredicate<?, ?>, T extends TestSequence<?>, R extends MCExecutionResult>
    extends TestSequenceGenerator<Q, T, R> {

  protected final List<? extends Variable> ids;
  /**
   * The same list as ids; the variables of the dimacs are numbered in this order.
   */
  protected final List<Variable> variables;
  protected final Collection<Axiom> constraints;
  protected final CNFExprConverter.CNFExprConverterFactory cnfConverterFactory;
  protected final Random rnd = new Random();

  @SuppressWarnings("unchecked")
  protected SatSolverTestGenLib(TestSequenceFactory<T, ? super Q> q, List<? extends Variable> ids,
      Collection<Axiom> constraints, CNFExprConverter.CNFExprConverterFactory cnfConverterFactory) {
    super(q);
    this.ids = ids;
    this.variables = (List<Variable>) ids;
    this.constraints = constraints == null ? Collections.<Axiom>emptyList() : constraints;
    this.cnfConverterFactory = cnfConverterFactory;
  }

  @Override
  public R runModelChecker(Q tp) throws ModelCheckerExecutionException {
    return runModelChecker(tp.getCondition());
  }

  public abstract R runModelChecker(Expression condition) throws ModelCheckerExecutionException;
}

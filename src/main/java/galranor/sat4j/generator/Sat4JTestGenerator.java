/*
 * Checks boolean conditions with a Sat4J solver and turns a satisfying model into one test state.
 * runModelChecker resets the shared solver, ANDs every axiom body onto the condition, takes a CNF
 * converter from the factory, then adds the clauses. With SplitAnd set, top-level AND operands are
 * added one after another to the same solver, so later checks also see earlier clauses. analyses
 * maps the result to found or infeasible, and buildTest assigns every variable. The static flags
 * are read on each call, so they affect every instance.
 */
package galranor.sat4j.generator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.sat4j.core.VecInt;
import org.sat4j.minisat.SolverFactory;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.IProblem;
import org.sat4j.specs.ISolver;
import org.sat4j.specs.TimeoutException;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExpression;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.ModelCheckerExecutionException;
import tgtlib.generator.SatSolverTestGenLib;
import tgtlib.specification.Axiom;

public class Sat4JTestGenerator<Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>>
  extends SatSolverTestGenLib<Q, T, Sat4JResult> {

  private static final Logger logger = Logger.getLogger(Sat4JTestGenerator.class);
  private static final boolean COMPLETETESTRND = true;
  /**
   * Global switches read during every run: CheckIncrementally re-solves after each added clause
   * and stops at the first unsatisfiable prefix; SplitAnd solves the operands of a top-level AND
   * in sequence.
   */
  public static boolean CheckIncrementally = false, SplitAnd = false;

  protected ISolver solver = SolverFactory.newDefault();
  /**
   * Assigned fresh from the factory in each runModelChecker call, and the step methods use it, so
   * they must not run before that assignment.
   */
  protected CNFExprConverter cnfConverter;

  public Sat4JTestGenerator(TestSequenceFactory<T, ? super Q> q, List<? extends Variable> ids) {

    this(q, Collections.<Axiom>emptyList(), ids);
  }

  public Sat4JTestGenerator(TestSequenceFactory<T, ? super Q> q, List<Axiom> cc, List<? extends Variable> ids) {
    // Uses the naive CNF converter when none is given.
    this(q, cc, ids, CNFExprConverterNaive.instance);
  }

  public Sat4JTestGenerator(TestSequenceFactory<T, ? super Q> q,
          Collection<Axiom> cc,
          List<? extends Variable> ids,
          CNFExprConverter.CNFExprConverterFactory cnfConverter) {

    super(q, ids, cc, cnfConverter);
  }

  @Override
  public void initResources() {
    solver.reset();
  }

  @Override
  public Sat4JResult runModelChecker(Expression condition) throws ModelCheckerExecutionException {
    // Resetting drops all clauses from earlier runs, so each call starts from an empty problem
    // sized to the ids list.
    solver.reset();
    solver.newVar(ids.size());
    solver.setExpectedNumberOfClauses(variables.size());

    // Each axiom is ANDed on in turn, e.g. condition c with axioms x and y becomes (c AND x) AND
    // y.
    for (Axiom c : constraints) {
      condition = BinaryExpression.mkBinExpr(condition, Operator.AND, c.getBody());
    }
    cnfConverter = cnfConverterFactory.getCNFExprConverter();
    logger.debug("CnfConverter = " + cnfConverter.getClass().getSimpleName());
    return runModelCheckerConstrained(condition);
  }

  private Sat4JResult runModelCheckerConstrained(Expression condition) throws ModelCheckerExecutionException {
    if (SplitAnd && condition instanceof AndExpression) {
      logger.debug("in SplitAnd");
      Expression firstOperand = ((AndExpression) condition).getFirstOperand();
      // Clauses from the first operand stay in the solver, so the second check runs against both
      // operands together, and an unsatisfiable first part ends the search early.
      Sat4JResult res1 = runModelCheckerConstrained(firstOperand);
      if (!res1.isSatisfiable()) {
        return res1;
      }
      return runModelCheckerConstrained(((AndExpression) condition).getSecondOperand());
    } else {
      return steprunModelChecker(condition);
    }
  }

  private Sat4JResult steprunModelChecker(Expression condition) throws ModelCheckerExecutionException {
    CNFExpression cnf = cnfConverter.getCNF(condition);
    logger.debug("cnf expression " + cnf);
    // No terms means nothing to assert, so the result is satisfiable without calling the solver
    // and carries no Dimacs.
    if (cnf.getTerms().size() == 0) {
      logger.debug("empty cnf expression for " + condition );
      return new Sat4JResult(true, solver, null);
    } else {
      Dimacs dimacs = cnf.toDimacs(variables);
      logger.debug("running sat4j with " + dimacs.toString());

      boolean isSatisfiable;
      try {
        final IProblem problem = solver;
        for (int[] clause : dimacs.getClauses()) {
          try {
            solver.addClause(new VecInt(clause));
            logger.debug("add clause " + Arrays.toString(clause));
          } catch (ContradictionException e) {
            logger.debug("added a contradiction");
            return new Sat4JResult(false, solver, dimacs);
          }
          if (CheckIncrementally) {
            // try finding a solution for partial collection of terms
            logger.debug("checking incrementally");
            isSatisfiable = problem.isSatisfiable();
            if (!isSatisfiable) {
              return new Sat4JResult(false, problem, dimacs);
            }
          }
        }
        // Every prefix, ending with the full clause set, has already been solved as satisfiable,
        // so no further solver call is needed.
        if (CheckIncrementally) {
          return new Sat4JResult(true, problem, dimacs);
        } else {
          isSatisfiable = problem.isSatisfiable();
          logger.debug("isSatisfiable = " + isSatisfiable);
          return new Sat4JResult(isSatisfiable, problem, dimacs);
        }
      } catch (TimeoutException e) {
        logger.error("timeout");
        throw new ModelCheckerExecutionException(e);
      } catch (Exception e) {
        throw new ModelCheckerExecutionException(e);
      }
    }
  }

  @Override
  public MCAnalysisResult analyses(Sat4JResult in) {
    if (!in.isSatisfiable()) {
      logger.debug("infeasible");
      return MCAnalysisResult.unfeasible();
    } else {
      return MCAnalysisResult.found();
    }
  }

  @Override
  public void buildTest(Sat4JResult in, T tp) {
    tp.addState();
    for (Variable id : variables) {
      // When the result gives no value, a random boolean from rnd is used, so the state still
      // assigns every variable in variables.
      Boolean val = in.getValue(id.getIdExpression());
      if (val != null) {
        tp.addAssignment(id, val.toString());
      } else {
        tp.addAssignment(id, Boolean.toString(rnd.nextBoolean()));
      }
    }
  }
}

package galranor.sat4j.generator;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.sat4j.specs.IProblem;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.SatExecutionResult;

/**
 * The answer of Sat4J. When satisfiable, the model of the problem is kept, so that later changes
 * of the solver do not alter it until {@link #computeModel()} reads it again.
 */
public class Sat4JResult extends SatExecutionResult {

  private static final Logger logger = Logger.getLogger(Sat4JResult.class);

  private final boolean satisfiable;
  private final IProblem problem;
  /**
   * Null when the condition gave no clause: then no variable has a value.
   */
  private final Dimacs dimacs;
  /**
   * Dimacs variable number to its value.
   */
  private final Map<Integer, Boolean> model = new HashMap<Integer, Boolean>();
  private boolean valid = true;

  public Sat4JResult(boolean satisfiable, IProblem problem, Dimacs dimacs) {
    this.satisfiable = satisfiable;
    this.problem = problem;
    this.dimacs = dimacs;
    if (satisfiable && dimacs != null) {
      computeModel();
    }
  }

  /**
   * Reads the model of the last (satisfiable) solve of the problem.
   */
  public void computeModel() {
    model.clear();
    for (int lit : problem.model()) {
      model.put(Math.abs(lit), lit > 0);
    }
    logger.debug("model " + model);
  }

  public boolean isSatisfiable() {
    return satisfiable;
  }

  /**
   * The value of id in the model, or null if the model gives it none.
   */
  public Boolean getValue(IdExpression id) {
    if (dimacs == null) {
      return null;
    }
    int i = dimacs.getIDs().indexOf(id);
    return i < 0 ? null : model.get(i + 1);
  }

  @Override
  public void close() {
    valid = false;
  }

  @Override
  public boolean isValid() {
    return valid;
  }

  @Override
  public String toString() {
    return (satisfiable ? "sat " : "unsat ") + model;
  }
}

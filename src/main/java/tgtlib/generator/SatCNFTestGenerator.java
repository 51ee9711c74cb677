package tgtlib.generator;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.type.RandomElementinTypeChooser;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.specification.Axiom;

/**
 * A generator that gives a SAT solver program the dimacs of the condition and the axioms, and
 * reads back the model as one state.
 */
public abstract class SatCNFTestGenerator<Q extends TestPredicate<?, ?>, T extends TestSequence<?>> extends SatTestGeneratorCLI<Q, T> {

  private static final Logger logger = Logger.getLogger(SatCNFTestGenerator.class);

  protected final CNFExprConverter.CNFExprConverterFactory cnfConverterFactory;
  protected final List<? extends Variable> variables;

  protected SatCNFTestGenerator(TestSequenceFactory<T, ? super Q> q, CNFExprConverter.CNFExprConverterFactory conv,
      List<? extends Variable> variables, Collection<Axiom> constraints) {
    super(q, variables, constraints);
    this.cnfConverterFactory = conv;
    this.variables = variables;
  }

  /**
   * The dimacs of tp and the axioms; its variables 1..n are the declared variables, in order.
   */
  protected Dimacs getDimacs(Q tp) {
    Dimacs dimacs = cnfConverterFactory.getCNFExprConverter().getCNF(extractExpression(tp)).toDimacs(variables);
    logger.debug("dimacs for " + tp.getName() + ":\n" + dimacs);
    return dimacs;
  }

  /**
   * Assigns val to the declared variable of id and notes it in varsInModel; ids of no declared
   * variable (the auxiliary ones of the CNF) are skipped.
   */
  protected void addAssignment(T tp, IdExpression id, String val, List<Variable> varsInModel) {
    for (Variable v : variables) {
      if (v.getName().equals(id.getIdString())) {
        tp.addAssignment(v, val);
        varsInModel.add(v);
        return;
      }
    }
  }

  /**
   * Gives a random value to every declared variable that the model left out.
   */
  protected void completeAssignemts(T tp, List<Variable> varsInModel) {
    for (Variable v : variables) {
      if (!varsInModel.contains(v)) {
        tp.addAssignment(v, v.getType().accept(RandomElementinTypeChooser.INSTANCE));
      }
    }
  }

  @Override
  public void initResources() {
  }
}

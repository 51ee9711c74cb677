/*
 * Adds the clauses of a further predicate to the solver state left by an earlier run and keeps
 * them only if the combined clause set stays satisfiable. andAlso converts the expression to CNF,
 * encodes it as integer clauses over the generator's variable list and adds each clause to the
 * inherited solver, keeping the handle it returns. When the solver rejects a clause, finds the
 * conjunction unsatisfiable or times out, backtrack removes the clauses this call added. On
 * acceptance the first run's model is recomputed, and the added clauses stay for later calls.
 */
package galranor.sat4j.generator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.sat4j.core.VecInt;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.IConstr;
import org.sat4j.specs.TimeoutException;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExpression;
import tgtlib.definitions.normalform.cnf.Dimacs;
import tgtlib.generator.IncrementalModelGenerator;

/**
 * Incremental test case generator. After a base call to generate the test, a new test predicate's expression can be added
 * to the first, by using the {@link #andAlso(Sat4JResult, Expression, String) } method.
 * For example, after calling
 * <code>first = inc.runModelChecker(tp)</code>, one can call <code>inc.andAlso(first, tpExpression,  "new")</code>
 * and obtain the test for the conjunction of tp and new.
 */
public class Sat4JTestGeneratorIncremental<Q extends TestPredicate<? extends T, ?>, T extends TestSequence<? extends Q>> extends Sat4JTestGenerator<Q, T> implements IncrementalModelGenerator<Q, T, Sat4JResult> {
    static final Logger logger = Logger.getLogger(Sat4JTestGeneratorIncremental.class);
    /**
     * Set to true at the start of each andAlso call and set to false once any clause comes back
     * without a handle. backtrack then throws BacktrackingImpossibleException, because a clause
     * without a handle cannot be taken out again.
     */
    boolean backtrackingFeasible;
    
    public Sat4JTestGeneratorIncremental(TestSequenceFactory<T, ? super Q> testSeqFactory, List<? extends Variable> vars) {
        super(testSeqFactory, vars);
    }

    @Override
    public AssertPlusResult andAlso(Sat4JResult firstRun, Expression tpExpr, String tpName) {
        logger.debug("adding also "+ tpExpr);
        backtrackingFeasible = true;
        CNFExpression cnf = CNFExprConverterNaive.instance.getCNFExprConverter().getCNF(tpExpr);

        Dimacs dimacs = cnf.toDimacs(variables);
        // Only this call's handles are kept, so a refusal removes the new clauses and leaves those
        // of earlier runs in place.
        List<IConstr> addedConstraints = new ArrayList<IConstr>();
        for (int[] clause : dimacs.getClauses()) {
            logger.debug("adding term "+ Arrays.toString(clause));            
            try {
                IConstr constr = solver.addClause(new VecInt(clause));
                if (constr == null) {
                    // a clause without a constraint handle cannot be removed later
                    backtrackingFeasible = false;                                
                    logger.error("constraint null; sat? "+solver.isSatisfiable()+" for "+tpExpr);
                } else addedConstraints.add(constr);
            } catch (ContradictionException e) {
                logger.debug("added a contradiction");
                // The clauses added earlier in this same loop are removed, so the solver is back
                // to its state before the call.
                backtrack(addedConstraints);
                return AssertPlusResult.REFUSED;
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
        try {
            // This checks the earlier clauses and the new ones together as one conjunction.
            if (solver.isSatisfiable(true)) {
                logger.debug("accepted");
                // The result object is refreshed so that its model satisfies the added clauses
                // too.
                firstRun.computeModel();
                return AssertPlusResult.ADDED;                
            } else {
                logger.debug("refused");
                backtrack(addedConstraints);
                return AssertPlusResult.REFUSED;
            }
        } catch (TimeoutException e) {
            e.printStackTrace();
            backtrack(addedConstraints);
            return AssertPlusResult.REFUSED;
        }
    }

    private void backtrack(List<IConstr> addedConstraints) {
        // This throws before anything is removed, so a refusal either rolls back every recorded
        // clause or none of them.
        if (!backtrackingFeasible) throw new BacktrackingImpossibleException();
        for (IConstr c: addedConstraints) {
            solver.removeConstr(c);
       }
    }
}

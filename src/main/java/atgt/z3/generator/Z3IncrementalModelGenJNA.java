/*
 * Lets a further test-predicate constraint be tried against the solver context left by an earlier
 * Z3 run. andAlso opens a backtracking point, converts the expression using that run's identifier
 * nodes, asserts it and asks Z3 for a model. A satisfiable result keeps the constraint, while any
 * other outcome pops it back off, so later calls build on every constraint accepted before.
 */
package atgt.z3.generator;

import static z3.Z3Library.INSTANCE;

import java.util.Collection;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.generator.IncrementalModelGenerator;
import tgtlib.specification.Axiom;

import z3.Z3Library.Z3_context;
import z3.Z3Library.Z3_model;
import z3.Z3Utils;
import z3.Z3Utils.Z3_lboolEnum;

public class Z3IncrementalModelGenJNA<Q extends TestPredicate<? extends T,?>, T extends TestSequence<? extends Q>> extends Z3ModelGenJNA<Q,T> implements IncrementalModelGenerator<Q, T, Z3Result>  {

	static final Logger  logger = Logger.getLogger( Z3IncrementalModelGenJNA.class );

	
	public Z3IncrementalModelGenJNA(Collection<? extends Variable> vars, Collection<? extends Axiom> axioms, TestSequenceFactory<T, ? super Q> q) {
		super(vars, axioms, q);
	}

	
	@Override
	public AssertPlusResult andAlso(Z3Result firstRun, Expression tpExpr, String tpName) {
		Z3_context context = firstRun.context;
		// Pushing before asserting lets a refused constraint be removed with one pop, which
		// restores the earlier context.
		INSTANCE.Z3_push(context);
		ExprToZ3AST conv = new ExprToZ3AST(context,firstRun.ids);
		INSTANCE.Z3_assert_cnstr(context, tpExpr.accept(conv));
		// This one-slot array receives the model from the native call.
		Z3_model[] models = new Z3_model[1];
		int result = INSTANCE.Z3_check_and_get_model(context, models);
		Z3_lboolEnum resEnum = Z3Utils.Z3_lboolEnum.getZ3_lboolEnum(result);
		switch(resEnum){
			case Z3_L_FALSE:
				// unsatisfiable: drop the constraint again
				INSTANCE.Z3_pop(context, 1);
				return AssertPlusResult.REFUSED;
			case Z3_L_TRUE:
				// The scope is left open, so the constraint stays asserted for later calls on the
				// same result.
				return AssertPlusResult.ADDED;
			// Any other result, such as undetermined, drops the constraint and throws.
			default:
				INSTANCE.Z3_pop(context, 1);
				throw new RuntimeException();
		}
	}

	
}

/*
 * Adds incremental checking to the melbelio model generator. andAlso takes the context left open
 * by an earlier run, pushes a new scope, asserts one more expression and checks again. A
 * satisfiable result keeps the scope and its assertion, so later calls build on it. An
 * unsatisfiable or unknown result pops the scope, which returns the context to its state before
 * the call.
 */
package atgt.melbelio.generator;

import com.sun.jna.Pointer;

import java.util.Collection;

import org.apache.log4j.Logger;

import tgtlib.definitions.TestPredicate;
import tgtlib.definitions.TestSequence;
import tgtlib.definitions.TestSequenceFactory;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.generator.IncrementalModelGenerator;
import tgtlib.specification.Axiom;

import melbelio.MelbelioLibrary;

/**
 *
 * Uses melbelio incremental mode (push/pop) to compute test values.
 *
 */
public class MelbelioIncrementalModelGenJNA<Q extends TestPredicate<? extends T,?>, T extends TestSequence<? extends Q>> extends MelbelioModelGenJNA<Q, T> implements IncrementalModelGenerator<Q, T, MelbelioExecResult>
{
	static final Logger logger = Logger.getLogger(MelbelioIncrementalModelGenJNA.class);

	/*
	 *		use the initial MelbelioModelGenJNA constructor
	 */
	public MelbelioIncrementalModelGenJNA( Collection<? extends Variable> vars,  Collection<Axiom> axs,  TestSequenceFactory<T, ? super Q> factory)
	{
			super(vars,axs,factory);				
			logger.debug("MelbelioIncrementalModelGenJNA vars:"+vars);
			}



	@Override
	public AssertPlusResult  andAlso(MelbelioExecResult firstRun, Expression expr, String tpName)
	{

		logger.debug("in MelbelioIncrementalModelGenJNA.andAlso "+tpName);

		// The context is reused rather than copied, so an accepted expression stays asserted in
		// firstRun's context for every later call on it.
		MelbelioLogicalContext context =  firstRun.ctx;
		melbelio.melbelio_push(context.ctx);
		addAssert(expr, context);
		int alsoRes=melbelio.melbelio_check(context.ctx);
		// -1 means unsatisfiable and 1 satisfiable. Any other result, including unknown, undoes the
		// push and throws.
		switch(alsoRes){
			case MelbelioLibrary.lbool.l_false:
					// unsatisfiable: undo the push
					return retract(tpName,context.ctx);
			case MelbelioLibrary.lbool.l_true:
				logger.debug("confirming "+tpName +" in context = "+context);
			
							return AssertPlusResult.ADDED;  // expression has been added!
			default: retract(tpName, context.ctx); throw new RuntimeException(); 
		}
	
	}

	/**
	 * Pops the one scope that andAlso pushed and reports REFUSED to the caller.
	 */
	private AssertPlusResult retract(String tpName, Pointer context)
	{
			melbelio.melbelio_pop(context);
			return AssertPlusResult.REFUSED;
	}




}

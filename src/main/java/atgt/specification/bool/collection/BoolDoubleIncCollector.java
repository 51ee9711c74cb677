/*
 * Collects boolean test conditions of the form spec xor fault using two incremental model-checker
 * contexts. One context is opened on the spec and then receives the negation of each fault; the
 * other is opened on the negated spec and then receives each fault itself. commitFirstTP opens
 * both contexts from the first condition and fixes the shared spec. andAlso asserts each later
 * condition into whichever contexts are still active, as recorded by specTRunAll and specFRunAll,
 * and accepts it while at least one of them accepts. closeCollection releases both contexts, and
 * isFirstTP reports a new collection whenever specTContext is null.
 */
package atgt.specification.bool.collection;

import atgt.generator.collection.CollectionIterator;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.melbelio.generator.MelbelioExecResult;

import org.apache.log4j.Logger;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.UnaryExpression;
import tgtlib.definitions.expression.XOrExpression;
import tgtlib.generator.IncrementalModelGenerator;
import tgtlib.generator.IncrementalModelGenerator.AssertPlusResult;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.MCInput;
import tgtlib.generator.ModelCheckerExecutionException;

public class BoolDoubleIncCollector<Q extends MCInput<BoolTestCondition>> extends BoolIncCollector<Q>
{

	private static final Logger log = Logger.getLogger( BoolDoubleIncCollector.class.getName() );
	/**
	 * Context opened on the spec, into which later conditions add the negation of their fault;
	 * null means no collection is open.
	 */
	private MelbelioExecResult specTContext;

	/**
	 * True while specTContext is still consulted; andAlso stops asserting into it once it is
	 * narrowed away.
	 */
	boolean specTRunAll;
	/**
	 * Context opened on the negated spec, into which later conditions add their fault.
	 */
	private MelbelioExecResult specFContext;
	boolean specFRunAll;

	/**
	 * Spec operand of the first condition; every later condition in the collection is expected to
	 * carry the same first operand.
	 */
	private Expression specification;

	public BoolDoubleIncCollector( CollectionIterator<BoolTestCondition,CollectedBooleanTC> tp , IncrementalModelGenerator tsg)
	{
		super( tp, tsg );
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected MCAnalysisResult commitFirstTP ( Expression ptc , CollectedBooleanTC collect )
	{
		try
		{
			log.debug( "asserting the first expression:" + ptc.toString() );
			assert ptc instanceof XOrExpression : ptc.toString();

			// With assertions disabled, a condition that is not an xor fails here with
			// ClassCastException.
			XOrExpression xptc = (XOrExpression) ptc;
			specification = xptc.getFirstOperand();
			Expression faultySpec = xptc.getSecondOperand();
			// The spec context looks for states where the spec holds and the fault does not, which
			// is one way for the xor to be true.
			this.specTContext = (MelbelioExecResult) incgen.runModelChecker( specification );
			Expression notFaultSpec = UnaryExpression.mkUnExpr( Operator.NOT , faultySpec );
			log.debug( "checking specT" );
			AssertPlusResult specTRes = incgen.andAlso( specTContext , notFaultSpec, "not fault"  );

			log.debug( "negation of the specification" );
			Expression notSpec = UnaryExpression.mkUnExpr( Operator.NOT , specification );
			// The mirror case is spec false and fault true; the xor condition is feasible if
			// either context is satisfiable.
			this.specFContext = (MelbelioExecResult) incgen.runModelChecker( notSpec );
			log.debug( "checking specF" );
			AssertPlusResult specFRes = incgen.andAlso( specFContext , faultySpec, "fault" );

			// Example: for (a and b) xor a the spec context needs a and b together with not a and
			// refuses, while the other needs not (a and b) with a, satisfied by a true and b
			// false, so only specFRunAll is set and the condition is still found.
			this.specTRunAll = specTRes == AssertPlusResult.ADDED;
			this.specFRunAll = specFRes == AssertPlusResult.ADDED;
			if ( this.specTRunAll || this.specFRunAll )
			{
				// The witness comes from the spec context when that context accepted, otherwise
				// from the negated one.
				if ( getComputeWitness() == ComputeWitness.afterEveryTp )
					if ( this.specTRunAll )
						collect.setWitness( (BoolTest) incgen.buildTestFor( collect, this.specTContext ) );
					else
						collect.setWitness( (BoolTest) incgen.buildTestFor( collect, this.specFContext ) );

				return MCAnalysisResult.found();
			}

			// Neither context accepted, so both are released and specTContext is reset, and the
			// next call is treated as a first condition again.
			this.closeCollection( null );
			return MCAnalysisResult.unfeasible();
		}
		catch ( ModelCheckerExecutionException e )
		{
			e.printStackTrace();
			throw new RuntimeException( "error " , e );
		}
	}


	/**
	 * Asserts a later condition only into the contexts whose flag is still set, so a context
	 * dropped earlier is never consulted again.
	 */
	@Override
	protected AssertPlusResult andAlso ( BoolTestCondition ptc , CollectedBooleanTC collect )
	{
		assert this.specTRunAll || this.specFRunAll;
		log.debug( "asserting the first expression:" + ptc.toString() );
		XOrExpression xptc = (XOrExpression) ptc.getCondition();
		assert specification.equals( xptc.getFirstOperand() );
		Expression faultySpec = xptc.getSecondOperand();
		Expression notFaultSpec = UnaryExpression.mkUnExpr( Operator.NOT , faultySpec );
		AssertPlusResult specTRes = null;
		AssertPlusResult specFRes = null;
		if ( this.specTRunAll )
			specTRes = incgen.andAlso( this.specTContext , notFaultSpec, "not fault"  );
		if ( this.specFRunAll )
			specFRes = incgen.andAlso( this.specFContext , faultySpec, "fault" );

		// A context that was skipped leaves its result null, which never equals ADDED.
		boolean addedT = this.specTRunAll && specTRes == AssertPlusResult.ADDED;
		boolean addedF = this.specFRunAll && specFRes == AssertPlusResult.ADDED;
		// If either context accepted, the flags are narrowed to the accepting ones. If neither
		// accepted, REFUSED is returned and both flags keep their values.
		if ( addedT || addedF )
		{
			this.specTRunAll = addedT;
			this.specFRunAll = addedF;
			return AssertPlusResult.ADDED;
		}
		
		//TODO: go on when none is added!!!!
		
		return AssertPlusResult.REFUSED;
	}

	@Override
	protected boolean isFirstTP ( )
	{
		// Only specTContext is checked; closeCollection nulls it, which marks the collector as
		// ready for a new first condition.
		if ( this.specTContext == null ) return true;
		return false;
	}

	@Override
	protected void computeWitness ( CollectedBooleanTC collect )
	{
		// A one-condition collection uses the inherited witness computation; a larger one must be
		// the collection the contexts were opened for, and its witness is recomputed by
		// computeWitnessBody.
		if ( collect.size() == 1 )
		{
			assert this.specTContext == null || specTContext.isValid();
			super.computeWitness( collect );
			return;
		}

		//else
		assert this.specTContext != null && this.specFContext != null;
		assert collect == this.lastCollect: "collect "+collect.getName()+"("+collect.size()+") while last "+ this.lastCollect.getName();
		assert this.specTContext.isValid();

		computeWitnessBody( collect );

	}

	@Override
	protected void closeCollection ( CollectedBooleanTC collect )
	{
		// Guarded on specTContext, so a repeated call, such as the one after an infeasible first
		// condition, does nothing; the argument is not used.
		if ( this.specTContext != null )
		{
			this.specTContext.close();
			this.specFContext.close();
			this.specTContext = null;
		}
	}

}

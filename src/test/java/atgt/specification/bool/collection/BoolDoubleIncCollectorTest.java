/*
 * Builds a BoolDoubleIncCollector through the collection factory, with one Melbelio incremental
 * generator per test over the variables of the first condition. The tests call commitFirstTP and
 * andAlso directly with a null collection. They check which of the two contexts stay active after
 * each step, and each ends with closeCollection so the contexts are released. The native library
 * is loaded once before all tests.
 */
package atgt.specification.bool.collection;

import atgt.generator.collection.TPCollectorFactory;
import atgt.parser.asmgofer.AsmExpressionParser;
import atgt.parser.asmgofer.ParseException;
import atgt.specification.bool.BoolTestCondition;
import atgt.melbelio.generator.MelbelioExecResult;
import atgt.melbelio.generator.MelbelioIncrementalModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;

import java.util.Collection;
import java.util.Collections;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.visitors.IDExprCollector;
import tgtlib.generator.IncrementalModelGenerator.AssertPlusResult;
import tgtlib.generator.MCAnalysisResult;
import tgtlib.generator.TestSequence4Test;
import tgtlib.generator.ordering.GenerationOrder;
import tgtlib.generator.ordering.TPProcessor;

/**
 * Drives BoolDoubleIncCollector against the Melbelio JNA generator, using conditions of the form spec
 * xor fault over the variables a and b.
 */
public class BoolDoubleIncCollectorTest
{
	/**
	 * Factory set up for the double collector; getCollector casts what it builds.
	 */
	private static final TPCollectorFactory FACTORY = TotalTPBoolCollectionIterator.getFactory( BoolDoubleIncCollector.class );
	/**
	 * Generation order over an empty list, passed to every build.
	 */
	static TPProcessor etpc = new GenerationOrder( Collections.emptyList() );

	@BeforeClass
	public static void setup ( )
	{

		MelbelioModelGenJNA.initLib();

		// Execution results are silenced, while the generators and the collector log at debug
		// level.
		Logger.getLogger( MelbelioExecResult.class).setLevel( Level.OFF );
		Logger.getLogger( MelbelioIncrementalModelGenJNA.class ).setLevel( Level.DEBUG );
		Logger.getLogger( MelbelioModelGenJNA.class ).setLevel( Level.DEBUG );
		Logger.getLogger( BoolDoubleIncCollector.class ).setLevel( Level.DEBUG );
		

	}
	
	/**
	 * a and b is not an xor, so the expected failure is the XOrExpression cast in commitFirstTP.
	 */
	@Test(expected=ClassCastException.class)
	public void testCommitFirstTPNOTXOR ( ) throws ParseException
	{
		BoolTestCondition t1 = fromString( "a && b" );
		BoolDoubleIncCollector bic = getCollector( t1 );
		Assert.assertTrue( bic.commitFirstTP( t1.getCondition(), null ).isTestFound() );
	}

	private BoolDoubleIncCollector getCollector ( BoolTestCondition t1 )
	{
		// The generator is declared over the boolean variables found in the first condition.
		Collection<BooleanVar> vars = IDExprCollector.getBoolVarsFromId( t1.getCondition() );
		MelbelioIncrementalModelGenJNA melbelio = new MelbelioIncrementalModelGenJNA( vars, Collections.emptyList(), TestSequence4Test.factory );
		return (BoolDoubleIncCollector) FACTORY.build( vars, Collections.emptyList(), melbelio, etpc );
	}

	@Test
	public void testCommitFirstTP1 ( ) throws ParseException
	{
		// The spec context needs a and b with not b and refuses, while the other needs not (a and
		// b) with b, satisfied by a false and b true, so the condition is found through one
		// context only.
		BoolTestCondition t1 = fromString( "(a && b) xor b" );
		Assert.assertEquals( "(a and b) xor b", t1.getCondition().toString() );
		BoolDoubleIncCollector bic = getCollector( t1 );
		Assert.assertTrue( bic.commitFirstTP( t1.getCondition(), null ).isTestFound() );
		bic.closeCollection( null );
	}

	@Test
	public void testCommitFirstTPEquivalent ( ) throws ParseException
	{
		// Identical operands make both contexts contradictory, spec with not spec, so
		// commitFirstTP closes them and reports unfeasible.
		BoolTestCondition t1 = fromString( "(a && b) xor (a && b)" );
		Assert.assertEquals( "(a and b) xor (a and b)", t1.getCondition().toString() );
		BoolDoubleIncCollector bic = getCollector( t1 );
		MCAnalysisResult commitFirstTP = bic.commitFirstTP( t1.getCondition(), null );
		Assert.assertTrue( commitFirstTP.isUnfeasible() );
		bic.closeCollection( null );
	}


	@Test
	public void testAndAlso1 ( ) throws ParseException
	{
		BoolTestCondition t1 = fromString( "(a && b) xor not b" );
		BoolDoubleIncCollector bic = getCollector( t1 );
		bic.commitFirstTP( t1.getCondition(), null );

		// Both contexts accept: a and b true satisfies the spec with b, and b false satisfies not
		// spec with not b.
		Assert.assertTrue( bic.specTRunAll );
		Assert.assertTrue( bic.specFRunAll );

		BoolTestCondition t2 = fromString( "(a && b) xor not a" );
		Assert.assertEquals( "(a and b) xor not a", t2.getCondition().toString() );
		// Fault not a keeps both sides satisfiable: the spec side gains a and the other side gains
		// not a.
		AssertPlusResult andAlso = bic.andAlso( t2 , null );
		Assert.assertEquals( AssertPlusResult.ADDED, andAlso );

		Assert.assertTrue( bic.specTRunAll );
		Assert.assertTrue( bic.specFRunAll );

		BoolTestCondition t3 = fromString( "(a && b) xor a" );
		Assert.assertEquals( "(a and b) xor a", t3.getCondition().toString() );
		// Fault a fails in both: the spec side already holds a and now gets not a, the other holds
		// not a and now gets a. With no acceptance, both flags keep their values.
		andAlso = bic.andAlso( t3, null );
		Assert.assertEquals( AssertPlusResult.REFUSED, andAlso );

		Assert.assertTrue( bic.specTRunAll );
		Assert.assertTrue( bic.specFRunAll );

		bic.closeCollection( null );

	}
	
	@Test
	public void testAndAlso2 ( ) throws ParseException
	{
		// Same pattern with a disjunctive spec, also checking the result of commitFirstTP.
		BoolTestCondition t1 = fromString( "(a || b) xor not b" );
		BoolDoubleIncCollector bic = getCollector( t1 );
		MCAnalysisResult commitFirstTP = bic.commitFirstTP( t1.getCondition(), null );
		Assert.assertTrue( commitFirstTP.isTestFound() );

		Assert.assertTrue( bic.specTRunAll );
		Assert.assertTrue( bic.specFRunAll );

		BoolTestCondition t2 = fromString( "(a || b) xor not a" );
		Assert.assertEquals( "(a or b) xor not a", t2.getCondition().toString() );
		AssertPlusResult andAlso = bic.andAlso( t2 , null );
		Assert.assertEquals( AssertPlusResult.ADDED, andAlso );

		Assert.assertTrue( bic.specFRunAll );
		Assert.assertTrue( bic.specTRunAll );

		BoolTestCondition t3 = fromString( "(a || b) xor a" );
		Assert.assertEquals( "(a or b) xor a", t3.getCondition().toString() );
		// Refused because the spec side holds a from the negated fault of t2, and the other side
		// holds not (a or b) and now gets a.
		andAlso = bic.andAlso( t3, null );
		Assert.assertEquals( AssertPlusResult.REFUSED, andAlso );

		Assert.assertTrue( bic.specTRunAll );
		Assert.assertTrue( bic.specFRunAll );

		bic.closeCollection( null );

	}	
	
	@Test
	public void testAndAlso3 ( ) throws ParseException
	{
		BoolTestCondition t1 = fromString( "(not a && b) xor not b" );
		BoolDoubleIncCollector bic = getCollector( t1 );
		// Both contexts accept: not a and b together with b, and not (not a and b) together with
		// not b.
		bic.commitFirstTP( t1.getCondition(), null );

		Assert.assertTrue( bic.specTRunAll );
		Assert.assertTrue( bic.specFRunAll );

		BoolTestCondition t2 = fromString( "(not a && b) xor not a" );
		Assert.assertEquals( "(not a and b) xor not a", t2.getCondition().toString() );
		// The spec side needs not a yet receives a and refuses, while the other receives not a and
		// stays satisfiable with a and b false. The call returns ADDED and narrows the flags to
		// specF only.
		AssertPlusResult andAlso = bic.andAlso( t2 , null );
		Assert.assertEquals( AssertPlusResult.ADDED, andAlso );

		//TODO: need to check if the specF could not be added but t1 yes
		//TODO: In such a case witness for t1 does not cover specF
		Assert.assertFalse( bic.specTRunAll );
		Assert.assertTrue( bic.specFRunAll );

		bic.closeCollection( null );

	}	

	BoolTestCondition fromString ( String expr ) throws ParseException
	{
		// Every parsed condition gets the same name.
		return new BoolTestCondition( "test1", AsmExpressionParser.parse( expr ) );
	}

}

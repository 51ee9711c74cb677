/*
 * Collection of boolean test conditions whose addTestCondition logs each addition, lets the
 * superclass store the condition, and then passes that condition's expression to updateAsAnd.
 */
package atgt.specification.bool.collection;

import atgt.generator.collection.CollectedTestCondition;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;

import org.apache.log4j.Logger;

public class CollectedBooleanTC extends CollectedTestCondition<BoolTestCondition,BoolTest>
{

	private static final Logger logger = Logger.getLogger( CollectedBooleanTC.class.getName() );

	@Override
	public void addTestCondition ( BoolTestCondition tc )
	{
		logger.debug( "added " + tc.getName() + " to the collection " + getName() );

		super.addTestCondition( tc );
		updateAsAnd( tc.getCondition() );
	}

}

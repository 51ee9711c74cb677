/*
 * Base for the two coverability measures: subclasses set numConditions and numConstants in
 * computeQuality using the static counter visitors, which every instance shares.
 */
package brimezo;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.visitors.ConditionsCounter;
import tgtlib.definitions.expression.visitors.ConstantsCounter;

abstract class BoolExpCoverability extends BoolExpQuality {

	protected int numConditions;
	protected int numConstants;
	
	protected static ConditionsCounter conditionsCounter = new ConditionsCounter(false);
	protected static ConstantsCounter constantsCounter = ConstantsCounter.instance;

	public BoolExpCoverability(Expression exp) {
		super(exp);
	}
}

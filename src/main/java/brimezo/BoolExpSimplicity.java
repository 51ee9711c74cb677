/*
 * Scores an expression by the reciprocal of its condition count, treating zero conditions as one.
 * For example, 4 conditions give 0.25 and "1/4", so fewer conditions score higher.
 */
package brimezo;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.visitors.ConditionsCounter;

public class BoolExpSimplicity extends BoolExpQuality {

	private int numConditions;
	private static ConditionsCounter conditionsCounter = new ConditionsCounter(false);

	public BoolExpSimplicity(Expression exp) {
		super(exp);
	}

	public void computeQuality(){
		numConditions = exp.accept(conditionsCounter);
		inverseQuality = (numConditions>0)? numConditions : 1;
		quality = 1d/inverseQuality;
	}

	public String getQualityAsString(){
		return (numConditions>0)? "1/" + numConditions : "1";
	}
}

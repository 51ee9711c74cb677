/*
 * Scores an expression by its ratio of constants to conditions. It uses 1/numConditions when there
 * are no constants and Integer.MAX_VALUE when there are no conditions.
 */
package brimezo;

import tgtlib.definitions.expression.Expression;

public class BoolExpCoverability_v1 extends BoolExpCoverability {

	public BoolExpCoverability_v1(Expression exp) {
		super(exp);
	}

	public void computeQuality(){
		numConditions = exp.accept(conditionsCounter);
		numConstants = exp.accept(constantsCounter);
		assert (numConditions > 0 || numConstants > 0);

		// Example: 3 constants over 6 conditions give quality 0.5 and the string "3/6".
		if (numConditions == 0)
			quality = Integer.MAX_VALUE;
		else if (numConstants == 0)
			quality = 1d/numConditions;
		else
			quality = (double)numConstants/numConditions;

		inverseQuality = 1d/quality;
	}

	public String getQualityAsString(){
		if (numConditions == 0)
			return String.valueOf(Integer.MAX_VALUE);
		if (numConstants == 0)
			return "1/" + numConditions;
		return numConstants + "/" + numConditions;
	}
}

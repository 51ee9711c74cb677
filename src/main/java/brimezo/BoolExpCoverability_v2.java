/*
 * Scores an expression by (constants + 1) / (conditions + 1), so the ratio stays defined when
 * either count is zero. For example, 0 constants and 3 conditions give 1/4 = 0.25.
 */
package brimezo;

import tgtlib.definitions.expression.Expression;

public class BoolExpCoverability_v2 extends BoolExpCoverability {

	public BoolExpCoverability_v2(Expression exp) {
		super(exp);
	}

	public void computeQuality(){
		numConditions = exp.accept(conditionsCounter);
		numConstants = exp.accept(constantsCounter);
		assert (numConditions > 0 || numConstants > 0);

		// add-one smoothing of the constants/conditions ratio
		quality = (double)(numConstants + 1) / (numConditions + 1);

		inverseQuality = 1d/quality;
	}

	public String getQualityAsString(){
		return (numConstants+1) + "/" + (numConditions+1);
	}
}

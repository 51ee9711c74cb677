/*
 * Masking MC/DC builder working on derivatives, bound to GFBooleanSpec through its shared
 * analyser, coverage factory and test-condition factory.
 */
package atgt.specification.bool.mcdc;

import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;

import galranor.coverage.mcdc.MaskingMCDCDerivCovBuilder;

public final class MCDCDerivGFBCoverageBuilder
		extends
		MaskingMCDCDerivCovBuilder<GFBooleanSpec, BoolTestCondition, BooleanCoverage> {

	public MCDCDerivGFBCoverageBuilder() {
		super(GFBooleanSpec.specAn, BooleanCoverage.factory,
				BoolTestCondition.factory);
	}

}

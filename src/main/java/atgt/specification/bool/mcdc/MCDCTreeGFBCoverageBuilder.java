/*
 * Masking MC/DC builder working on expression trees, bound to GFBooleanSpec through its shared
 * analyser, coverage factory and test-condition factory.
 */
package atgt.specification.bool.mcdc;

import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;

import galranor.coverage.mcdc.MaskingMCDCTreeCovBuilder;

public final class MCDCTreeGFBCoverageBuilder
		extends
		MaskingMCDCTreeCovBuilder<GFBooleanSpec, BoolTestCondition, BooleanCoverage> {

	public MCDCTreeGFBCoverageBuilder() {
		super(GFBooleanSpec.specAn, BooleanCoverage.factory,
				BoolTestCondition.factory);
	}
}

/*
 * Builds the order-2 HOM coverage for "a && b" and checks its prefix and the number of
 * sub-coverages. It then prints the tree and its coverage summary.
 */
package atgt.specification.bool.hom;

import atgt.coverage.CoverageInfo;
import atgt.coverage.CoverageInfoBuilder;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.expression.parser.ParseException;

public class HOMCoverageBuilderTest {

	@Test
	public void testGetTPTree() throws ParseException {
		HOMCoverageBuilder test = HOMCoverageBuilder.getHOM(2);
		Assert.assertEquals("HOM_2", test.getCoveragePrefix());
		GFBooleanSpec spec = new GFBooleanSpec("test","a && b");
		BooleanCoverage tree = test.getTPTree(spec);
		System.out.println(tree.toStringCompleteTree());
		// Each registered combined mutator becomes one child of the coverage tree, so this count
		// tracks the combinations drawn from chenSet.
		Assert.assertEquals(100, tree.getChildCount());
		CoverageInfo treeInfo = tree.accept(CoverageInfoBuilder.INSTANCE);
		System.out.println(treeInfo.toString());
	}

}

package atgt.specification.dnfbool.faults;

import atgt.coverage.CoverageInfo;
import atgt.coverage.CoverageInfoBuilder;
import atgt.coverage.tpstatus.TestConditionState;
import atgt.parser.asmgofer.ParseException;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.dnfbool.DNFBooleanSpec;

import org.junit.Assert;
import org.junit.Test;

public class BFaultMergeCovBuilderTest {

	@Test
	public void testGetTPTree() throws ParseException {
		DNFBooleanSpec spec = new DNFBooleanSpec("prova", "abc + def");
		BooleanCoverage tree = MUMCUTEQ_DNFCovBuilder.instance.getTPTree(spec);
		System.out.println(tree.getChildAt(0).getClass());
		// The coverage builder visits the tree and returns a summary whose counts are keyed by
		// TestConditionState.
		CoverageInfo info = tree.accept(CoverageInfoBuilder.INSTANCE);
		System.out.println(info.toString());
		Assert.assertEquals(70, info.getInfo().get(TestConditionState.TODO)
				.intValue());
	}

}

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;
import teldalix.CompareSAMT;

/**
 * The STVR 2012 experiment drivers, through their own main on the shipped data: one result row per
 * generation, ending with the suite size and the time.
 */
public class ExperimentsForSTVR2012Test {
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void capture() {
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(out);
	}

	/** the rows printed, each checked to end with a positive size and a time */
	private String[] rows(int expected) {
		String[] rows = printed.toString().trim().split("\n");
		Assert.assertEquals(printed.toString(), expected, rows.length);
		for (String row : rows) {
			Assert.assertTrue(row, row.matches(".*\t[1-9][0-9]*\t[0-9]+"));
		}
		return rows;
	}

	@Test
	public void scriptRunsUntilUniqueForEachBuilderAndRun() throws Exception {
		ExperimentsForSTVR2012ForScript.main(new String[] { "spec1", "a && (not b || not c) && d || e", "not (a && e)", "1", "2" });
		String[] rows = rows(4);
		Assert.assertTrue(rows[0], rows[0].startsWith("1\tspec1\tClassicalFaultCoverage\tMelbelioJNAIncremental\t"));
		Assert.assertTrue(rows[1], rows[1].startsWith("2\tspec1\tClassicalFaultCoverage\t"));
		Assert.assertTrue(rows[3], rows[3].startsWith("2\tspec1\tMCDC_TREE\tMelbelioJNAIncremental\t"));
	}

	@Test
	public void firstReviewComparesMcdcTreeAndDerivOnEverySpecAndRun() throws Exception {
		ExperimentsForSTVR2012FirstReview.main(new String[0]);
		String[] rows = rows(100);
		Assert.assertTrue(rows[0], rows[0].startsWith("0\t true\t TseitinNoIsc\t never\tspec1\tMCDC_TREE\tSAT4j\t"));
		Assert.assertTrue(rows[99], rows[99].startsWith("49\t true\t TseitinNoIsc\t never\tspec1\tMCDC_DERIV\tSAT4j\t"));
	}

	@Test
	public void allOptionsRunsEveryFlagCombinationCollectorAndBuilder() throws Exception {
		new ExperimentsForSTVR2012("spec1", "a && (not b || not c) && d || e", "not (a && e)").melbelioJNAallOptions(1,
				Arrays.asList(ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER, CompareSAMT.mcdcTreeCoverageBuilder));
		// per builder and xor setting: NO_INCR for the three witness pairs, S_INCR for the two
		// without the model check, and DOUBLE_INCR for those two on the fault builder without xor
		String[] rows = rows(22);
		Assert.assertTrue(rows[0], rows[0].startsWith("1\t NO_INCR\t true\t TseitinNoIsc\t true\t true\tspec1\tClassicalFaultCoverage\t"));
		Assert.assertTrue(rows[21], rows[21].startsWith("1\t S_INCR\t false\t TseitinNoIsc\t false\t false\tspec1\tMCDC_TREE\t"));
	}
}

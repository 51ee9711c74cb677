/*
 * Runs the Computer Journal 2014 drivers with standard output captured, then checks how many
 * tab-separated rows they print after any header lines and how each row begins: run number,
 * converter, spec, coverage builder and solver.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import teldalix.CompareSAMT;
import tgtlib.coverage.CoverageBuilder;
import utils.GFGeneratorUtils;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;

/**
 * The Computer Journal 2014 drivers, through their own main on the shipped data: one row per
 * generation, options first, ending with the suite size and the time.
 */
public class ExperimentsForComputerJournal2014Test {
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

	/** the rows printed after the skipped header lines, each checked to end with a positive size and a time */
	private String[] rows(int header, int expected) {
		// Trimming drops the trailing newline so split gives no empty last line; the line count
		// must then equal the header lines plus the expected rows exactly.
		String[] lines = printed.toString().trim().split("\n");
		Assert.assertEquals(printed.toString(), header + expected, lines.length);
		String[] rows = new String[expected];
		System.arraycopy(lines, header, rows, 0, expected);
		for (String row : rows)
			Assert.assertTrue(row, row.matches(".*\t[1-9][0-9]*\t[0-9]+"));
		return rows;
	}

	@Test
	public void firstReviewRunsNaiveSat4jForEachBuilderFromRun13To49() throws Exception {
		ExperimentsForComputerJournal2014FirstReview.main(new String[0]);
		// One header line, then 74 rows: runs 13 to 49 are 37 runs, times two builders, with the
		// first row for run 13 and the last for run 49.
		String[] rows = rows(1, 74);
		Assert.assertTrue(rows[0], rows[0].matches("13\t true\t Naive\t never\tspec1\tClassicalFaultCoverage\tSAT4j\tfalse\ttrue\tfalse\tRANDOM\t.*"));
		Assert.assertTrue(rows[73], rows[73].matches("49\t true\t Naive\t never\tspec1\tMCDC_TREE\tSAT4j\t.*"));
	}

	@Test
	public void scriptRunsTheXorOptionWithMelbelioJNAForEachBuilder() throws Exception {
		// Arguments are the spec name, the expression, the constraint and the run number, which
		// every printed row starts with.
		ExperimentsForComputerJournal2014FirstReviewForScript.main(new String[] { "spec1", "a && (not b || not c) && d || e", "not (a && e)", "7" });
		String[] rows = rows(0, 2);
		Assert.assertTrue(rows[0], rows[0].startsWith("7\t true\t TseitinNoIsc\t never\tspec1\tClassicalFaultCoverage\tMelbelioJNA\tfalse\ttrue\tfalse\tRANDOM\t"));
		Assert.assertTrue(rows[1], rows[1].startsWith("7\t true\t TseitinNoIsc\t never\tspec1\tMCDC_TREE\tMelbelioJNA\t"));
	}

	@Test
	public void comparingCNFtranslationLabelsEachRowWithItsConverter() throws Exception {
		// GFGeneratorUtils.noThreads is static, so setting it here also holds for any later test
		// in the same JVM.
		GFGeneratorUtils.noThreads = true;
		ExperimentsForComputerJournal2014FirstReview.init();
		List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders = new ArrayList<CoverageBuilder<GFBooleanSpec, BooleanCoverage>>();
		covBuilders.add(ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
		covBuilders.add(CompareSAMT.mcdcTreeCoverageBuilder);
		new ExperimentsForComputerJournal2014FirstReview("spec1", "a && (not b || not c) && d || e", "not (a && e)")
				.articleExperimentComparingCNFtranslation(3, covBuilders);
		// Four rows and no header: for each builder in the order given, one Naive row then one
		// TseitinNoIsc row, all for run 3.
		String[] rows = rows(0, 4);
		Assert.assertTrue(rows[0], rows[0].startsWith("3\t true\t Naive\t never\tspec1\tClassicalFaultCoverage\tSAT4j\t"));
		Assert.assertTrue(rows[1], rows[1].startsWith("3\t true\t TseitinNoIsc\t never\tspec1\tClassicalFaultCoverage\tSAT4j\t"));
		Assert.assertTrue(rows[2], rows[2].startsWith("3\t true\t Naive\t never\tspec1\tMCDC_TREE\tSAT4j\t"));
		Assert.assertTrue(rows[3], rows[3].startsWith("3\t true\t TseitinNoIsc\t never\tspec1\tMCDC_TREE\tSAT4j\t"));
	}
}

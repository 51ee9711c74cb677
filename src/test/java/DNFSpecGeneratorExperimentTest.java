/*
 * Runs DNFSpecGeneratorExperiment as a nested JUnit run limited to one parameterized row, then
 * checks the table it prints. Standard output is swapped for a buffer before each test and
 * restored after, so the assertions read only what that run printed.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.manipulation.Filter;

/**
 * DNFSpecGeneratorExperiment through JUnit, its own entry point, on its row case4 ("a!bd + a!cd +
 * e"): MUMCUT tests by Melbelio CLI, then the table its @AfterClass prints.
 */
public class DNFSpecGeneratorExperimentTest {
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

	@Test
	public void case4RowPrintsSuiteAndReducedSizeUnderNotCollect() {
		Result r = new JUnitCore().run(Request.aClass(DNFSpecGeneratorExperiment.class).filterWith(new Filter() {
			@Override
			public boolean shouldRun(Description d) {
				// Parameterized display names carry the row index in brackets, so this keeps only
				// the fourth row, case4.
				return d.getDisplayName().contains("[3]");
			}

			@Override
			public String describe() {
				return "row 3";
			}
		}));
		// Exactly one test must have run, so the filter matched a single method of that row.
		Assert.assertEquals(r.getFailures().toString(), 1, r.getRunCount());
		Assert.assertTrue(r.getFailures().toString(), r.wasSuccessful());
		String[] lines = printed.toString().split("\n");
		Assert.assertEquals(printed.toString(), "spec\tsuite\tred\ttime", lines[0]);
		Assert.assertEquals("not collect and  ordering: RANDOM", lines[1]);
		String[] row = lines[2].split("\t");
		Assert.assertEquals(lines[2], "case4", row[0]);
		// Column 1 is the suite size and column 2 the reduced size, which must be at least 1 and
		// no larger than the suite.
		Assert.assertTrue(lines[2], Integer.parseInt(row[2]) > 0 && Integer.parseInt(row[2]) <= Integer.parseInt(row[1]));
		// only the not-collecting run is made
		Assert.assertEquals("", lines[3]);
		Assert.assertEquals("collect and  ordering: RANDOM", lines[4]);
	}
}

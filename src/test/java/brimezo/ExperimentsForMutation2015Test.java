/*
 * Runs the Mutation 2015 drivers with System.out captured in a buffer and checks the rows they
 * print. Some tests feed a temporary file of name-TAB-expression lines. countVariables reads a
 * fixed relative path, so it runs in a child JVM whose working directory is a temporary directory.
 * The last test compares resident memory before and after a batch of equivalence checks.
 */
package brimezo;

import galranor.coverage.fault.mutators.ExpressionFixedVisitMutator;
import galranor.coverage.fault.mutators.foms.StuckAt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The Mutation 2015 drivers (equivalent stuck-at mutants through native melbelio) on the shipped specs.
 */
public class ExperimentsForMutation2015Test {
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
	public void mainsPrintOneRowPerSpec() throws Exception {
		ExperimentsForMutation2015SpecialIssueJournal.main(new String[0]);
		ExperimentsForMutation2015SpecialIssueJournal_withConstraints.main(new String[0]);
		ExperimentsForMutation2015SpecialIssueJournal_withConstraints_timeMeasurement.main(new String[0]);
		String[] rows = printed.toString().split("\n");
		// The three mains print six lines in all; the assertions treat rows 1, 3 and 5 as the
		// spec1 rows, in call order.
		Assert.assertEquals(printed.toString(), 6, rows.length);
		// 0.09090909090909091 is 1/11, the fraction printed beside it.
		Assert.assertEquals("spec1\t0\t0.09090909090909091\t1/11\t-\t-", rows[1]);
		Assert.assertEquals("spec1\t7\t8\t2\t2\t7\t10\t0\t16", rows[3]);
		// The timing variant appends two numeric columns that change between runs, so it is
		// matched by pattern.
		Assert.assertTrue(rows[5], rows[5].matches("spec1\t7\t8\t2\t2\t7\t10\t0\t16\t\\d+\t\\d+"));
	}

	@Test
	public void equivalentMutantsReplaceTheSpecUntilNoneIsLeft() throws Exception {
		File specs = File.createTempFile("mutation2015", ".txt");
		specs.deleteOnExit();
		FileWriter w = new FileWriter(specs);
		w.write("s1\ta || a && b\n");
		w.close();
		// SA0 of the second a, SA0 and SA1 of b are equivalent; the fix ends at "a or (false and false)"
		ExperimentsForMutation2015SpecialIssueJournal.countAndFixAnomalies(
				new ExpressionFixedVisitMutator<?>[] { StuckAt.STUCK_AT0, StuckAt.STUCK_AT1 }, BoolExpCoverability_v2.class, specs.getPath());
		// Three equivalent mutants are found; 0.25 is 1/4 and 1.5 is 3/2, matching the fraction
		// columns.
		Assert.assertEquals("s1\t3\t0.25\t1/4\t1.5\t3/2", printed.toString().split("\n")[1]);
	}

	/** countVariables reads a fixed file under the working directory: this runs it in another one */
	public static class CountVariables {
		/**
		 * Lets the child java process run countVariables by class name.
		 */
		public static void main(String[] args) throws Exception {
			ExperimentsForMutation2015SpecialIssueJournal.countVariables();
		}
	}

	@Test
	public void countVariablesReadsTheSpecAfterTheName() throws Exception {
		File dir = Files.createTempDirectory("mutation2015").toFile();
		// The temporary directory mirrors the relative path that countVariables opens.
		File specs = new File(dir, "specs/hw_java_nusmv_boolexpr_constraintsTogether_simplified_withName.txt");
		specs.getParentFile().mkdir();
		FileWriter w = new FileWriter(specs);
		w.write("s1\ta && b\n");
		w.close();
		// The child uses the same java binary and classpath as the test; merging stderr sends any
		// error text into the compared output.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				CountVariables.class.getName()).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// File.delete removes only empty directories, so the file goes first, then its parent,
		// then the temporary directory.
		specs.delete();
		specs.getParentFile().delete();
		dir.delete();
		// "a && b" has two variables.
		Assert.assertEquals("2\t2", out.trim());
	}

	@Test
	public void countVariablesWithConstraintsReadsTheSpecField() throws Exception {
		// the shipped line is "spec1<TAB>spec<TAB>constraint"
		ExperimentsForMutation2015SpecialIssueJournal_withConstraints.countVariables();
		// trim drops the trailing line break.
		Assert.assertEquals("7\t8", printed.toString().trim());
	}

	@Test
	public void equivalenceChecksFreeTheirSolverContexts() throws Exception {
		File specs = File.createTempFile("mutation2015", ".txt");
		specs.deleteOnExit();
		FileWriter w = new FileWriter(specs);
		w.write("s1\ta && b && c && d && e\tnot f\ns2\ta && b && c && d && e\tnot f\n");
		w.close();
		ExpressionFixedVisitMutator<?>[] stuckAt = { StuckAt.STUCK_AT0, StuckAt.STUCK_AT1 };
		// The first run comes before the baseline, so its one-time allocations are already in the
		// baseline.
		ExperimentsForMutation2015SpecialIssueJournal_withConstraints.countAnomaliesAndMutations(stuckAt, BoolExpCoverability_v2.class, specs.getPath());
		// Reads /proc/self/status, so this test needs Linux.
		long before = residentKB();
		// 20 more checks, each in its own solver context: one left alive holds several MB
		ExperimentsForMutation2015SpecialIssueJournal_withConstraints.countAnomaliesAndMutations(stuckAt, BoolExpCoverability_v2.class, specs.getPath());
		long grown = residentKB() - before;
		// The growth limit is 100_000 kB.
		Assert.assertTrue(grown + " kB", grown < 100_000);
	}

	private static long residentKB() throws Exception {
		// replaceAll("\\D", "") keeps only the digits, so a line "VmRSS:   123456 kB" gives
		// 123456.
		for (String l : Files.readAllLines(Paths.get("/proc/self/status")))
			if (l.startsWith("VmRSS:"))
				return Long.parseLong(l.replaceAll("\\D", ""));
		// Fails the test if the status file has no VmRSS line.
		throw new AssertionError("no VmRSS");
	}
}

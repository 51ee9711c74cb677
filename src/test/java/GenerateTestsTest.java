/*
 * Runs the command-line generator on small expressions with standard output and error captured
 * into one buffer, then checks its verbose report by splitting the text into sections and counting
 * lines. Usage errors are read from the same buffer, since main prints them rather than throwing.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * The command-line program, through its own entry points.
 */
public class GenerateTestsTest {
	private final PrintStream out = System.out, err = System.err;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void capture() {
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
	}

	@After
	public void restore() {
		System.setOut(out);
		System.setErr(err);
	}

	@Test
	public void verboseRunCoversEveryCondition() throws Exception {
		new GenerateTests().doMain(new String[] { "-verbose", "(a and b) or c" });
		String text = printed.toString();
		Assert.assertTrue(text, text.contains("Expression (a and b) or c"));
		// every fault class's condition is listed once and ends covered or unfeasible
		int conditions = text.split("\nTest predicates:\n")[1].split("\n\n")[0].split("\n").length;
		// Only the text after "Coverage:" is searched, so each status line is counted once; the 29
		// conditions for this expression must match 29 statuses.
		Matcher status = Pattern.compile("\n\\w+ is (Covered|UNFEASIBLE)").matcher(text.split("Coverage:")[1]);
		int statuses = 0;
		while (status.find()) statuses++;
		Assert.assertEquals(29, conditions);
		Assert.assertEquals(conditions, statuses);
		Matcher found = Pattern.compile("(\\d+) tests found \\(reduced from (\\d+)\\)").matcher(text);
		Assert.assertTrue(text, found.find());
		int reduced = Integer.parseInt(found.group(1));
		Assert.assertTrue(reduced <= Integer.parseInt(found.group(2)));
		// The tests section lists one line per kept test, so its length must equal the reduced
		// count.
		Assert.assertEquals(reduced, text.split("Tests:\n")[1].split("\n\n")[0].split("\n").length);
	}

	@Test
	public void selectedFaultsGiveTheirConditionsOnce() throws Exception {
		new GenerateTests().doMain(new String[] { "-verbose", "-fault", "MVF", "-fault", "ORF", "a or b" });
		String text = printed.toString();
		Assert.assertTrue(text, text.contains("Faults selected: [MVF, ORF]"));
		// The two selected fault classes give 3 predicates for "a or b".
		Assert.assertEquals(3, text.split("\nTest predicates:\n")[1].split("\n\n")[0].split("\n").length);
	}

	@Test
	public void badCommandLinesAreReported() {
		GenerateTests.main(new String[] { "-verbose" });
		String text = printed.toString();
		// A lone option with no expression is rejected, and the message includes the usage text
		// naming -noreduce and an example.
		Assert.assertTrue(text, text.startsWith("error "));
		Assert.assertTrue(text, text.contains("-noreduce") && text.contains("example:"));
		printed.reset();
		GenerateTests.main(new String[] { "-nosuchoption", "a" });
		Assert.assertTrue(printed.toString().startsWith("error "));
		printed.reset();
		GenerateTests.main(new String[] { "a and or b" });
		Assert.assertTrue(printed.toString(), printed.toString().contains("error in parsing the expression"));
	}
}

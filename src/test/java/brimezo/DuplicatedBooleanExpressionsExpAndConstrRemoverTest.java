/*
 * Runs the tool's main with System.out redirected to a buffer, and checks that exactly one parsed
 * expression line is printed. The finally restores System.out even if main throws.
 */
package brimezo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Assert;
import org.junit.Test;

/**
 * The spec-corpus tool that clears duplicated specs, on the shipped corpus.
 */
public class DuplicatedBooleanExpressionsExpAndConstrRemoverTest {

	@Test
	public void printsTheCorpusParsed() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			DuplicatedBooleanExpressionsExpAndConstrRemover.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		Assert.assertEquals("((((not e and f) and not g) and not a) and ((b and c) or (not b and d))) and not(c and d)\n",
				printed.toString());
	}
}

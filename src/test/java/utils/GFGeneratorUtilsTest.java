/*
 * Checks the tab-separated result row that GeneratorThread prints to standard output for a spec,
 * solver, options and coverage. It also checks that a suite generated with Z3 passes
 * checkTestSuite against the coverage. Finally it checks that a run cut short by a tiny delay
 * prints TIMEOUT in place of its last two fields.
 */
package utils;

import atgt.dnfbool.DNFBoolTool;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Assert;
import org.junit.Test;

import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;

/**
 * The result rows the experiment drivers print.
 */
public class GFGeneratorUtilsTest {

	@Test
	public void resultRowAndTimeout() throws Exception {
		GFBooleanSpec spec = GFBooleanSpec.buildGFBooleanSpec("spec1", "(a and b) or (c xor d)", "a or c");
		BooleanCoverage cov = ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(spec);
		String row = printed(new GeneratorThread(spec, DNFBoolTool.SAT_SOLVER.SAT4j, true, new String[] { "opt1", "opt2" },
				CNFExprConverterTseitinNoIscas.instance, "ClassicalFaultCoverage", cov));
		// The row has the options joined by a tab and a space, the spec name, the coverage name,
		// the solver, three booleans, one word and two numbers.
		Assert.assertTrue(row, row.matches("opt1\t opt2\tspec1\tClassicalFaultCoverage\tSAT4j\tfalse\ttrue\tfalse\t\\w+\t\\d+\t\\d+\n"));
		Assert.assertTrue(GFGeneratorUtils.checkTestSuite(GFGeneratorUtils.generate(spec, DNFBoolTool.SAT_SOLVER.Z3, true,
				CNFExprConverterTseitinNoIscas.instance, new String[0], "", cov).getSecond().getFirst().getTests(), cov));
		// MSEC_DELAY is static, so the original value is saved and restored in the finally block
		// for other tests.
		int delay = GeneratorThread.MSEC_DELAY;
		// A one-millisecond delay makes the Melbelio run time out.
		GeneratorThread.MSEC_DELAY = 1;
		try {
			row = printed(new GeneratorThread(spec, DNFBoolTool.SAT_SOLVER.Melbelio, true, new String[0],
					CNFExprConverterTseitinNoIscas.instance, "ClassicalFaultCoverage", cov));
		} finally {
			GeneratorThread.MSEC_DELAY = delay;
		}
		Assert.assertTrue(row, row.endsWith("TIMEOUT\tTIMEOUT\t\n"));
	}

	/**
	 * Captures what the thread prints by swapping System.out for an in-memory autoflushing stream
	 * until the thread has finished.
	 */
	private static String printed(GeneratorThread thread) throws InterruptedException {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			thread.start();
			thread.join();
			Thread.sleep(100);
		} finally {
			// The console stream is restored even if the wait is interrupted.
			System.setOut(out);
		}
		return printed.toString();
	}
}

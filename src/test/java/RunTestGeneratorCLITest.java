/*
 * Drives the GenerateTests command line with one argument array per test, options first and the
 * expression always last. No test asserts anything, so each passes unless doMain throws, and the
 * cases cover default and named solvers, fault selection, verbose output and collection.
 */
import org.junit.Test;
import org.kohsuke.args4j.CmdLineException;

import tgtlib.definitions.expression.parser.ParseException;

public class RunTestGeneratorCLITest {

	@Test
	public void testSimpleExpressionWithSAT4jDefault() throws CmdLineException,
			ParseException {
		// No -solver option is passed, so doMain runs with whatever solver it uses by default.
		String[] args = new String[] { "a or b" };
		new GenerateTests().doMain(args);
	}

	@Test
	public void testSimpleExpressionWithSAT4jDefaultNot()
			throws CmdLineException, ParseException {
		String[] args = new String[] { "a or not b" };
		new GenerateTests().doMain(args);
	}
	

	@Test
	public void testSimpleExpressionWithSAT4j() throws Exception {
		String[] args = new String[] { "-solver", GenerateTests.SolverOption.SAT4J.toString(),
				"a or b" };
		new GenerateTests().doMain(args);
	}

	@Test
	public void testSimplePlus1Fault() throws CmdLineException,
			ParseException {
		String[] args = new String[] { "-solver", "SAT4J", "-fault", "MVF",
				"a or b" };
		new GenerateTests().doMain(args);
	}
	
	@Test
	public void testSimplePlusFaults() throws CmdLineException,
			ParseException {
		// Passes -fault twice and puts the fault options before -solver, so parsing must accept
		// repeated and reordered options.
		String[] args = new String[] { "-fault", "MVF", "-fault", "ASF", "-solver", "SAT4J",
				"a or b" };
		new GenerateTests().doMain(args);
	}

	@Test
	public void testInfeasible() throws CmdLineException,
			ParseException {
		String[] args = new String[] { "-fault", "SA1", "-solver", "SAT4J", "-verbose",
				"((A and B) or not(B and C)) and D" };
		new GenerateTests().doMain(args);
	}

	@Test
	public void testCollect() throws CmdLineException,
			ParseException {
		String[] args = new String[] {  "-solver", "SAT4J", "-verbose", "-collect",
				"(A and B) or (B and C)" };
		new GenerateTests().doMain(args);
	}
	@Test
	public void testCollectMelbelio() throws CmdLineException,
			ParseException {
		// Same collection run as testCollect with only the solver name changed, so the two solvers
		// run on one input.
		String[] args = new String[] {  "-solver", "MELBELIO", "-verbose", "-collect",
				"(A and B) or (B and C)" };
		new GenerateTests().doMain(args);
	}
	
	
}

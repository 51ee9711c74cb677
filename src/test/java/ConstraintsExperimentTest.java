import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import galranor.coverage.fault.XorSimplifierTest;
import specifications.TcasSpecs;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.visitors.IDExprCollector;

/**
 * ConstraintsExperiment through its own main on the TCAS spec versions. Its 21 rounds take hours,
 * so the run is stopped once the first triple (case14_gf, case1_gf, case14-1_cgf) has printed its
 * rows.
 */
public class ConstraintsExperimentTest {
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

	@SuppressWarnings("deprecation")
	@Test
	public void firstTripleGeneratesWithoutMonitoringAndEvaluatesIgnAndIncAgainstVal() throws Exception {
		// main generates with monitoring=false, which BoolTool's "assert monitoring" refuses by
		// design: run it as without -ea, keeping the driver's own assertion on
		ClassLoader.getSystemClassLoader().setClassAssertionStatus("atgt.dnfbool.BoolTool", false);
		final Throwable[] thrown = new Throwable[1];
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					ConstraintsExperiment.main(new String[0]);
				} catch (Throwable e) {
					thrown[0] = e;
				}
			}
		};
		t.setDaemon(true);
		t.start();
		// the last row of a triple ends when the header of the next one starts
		long end = System.currentTimeMillis() + 300000;
		while (t.isAlive() && printed.toString().split("run0\\*").length < 3 && System.currentTimeMillis() < end)
			Thread.sleep(200);
		boolean ended = !t.isAlive();
		t.stop();
		t.join(10000);
		String text = printed.toString();
		if (ended)
			Assert.assertNull(text, thrown[0]);
		for (String name : new String[] { "case14_gf", "case1_gf", "case14-1_cgf" })
			Assert.assertTrue(text, Pattern.compile("\nrun0\t" + name + "\tClassicalFaultCoverage\tSAT4j\tfalse\tfalse\tfalse\tAS_GENERATED\t[1-9][0-9]*\t[0-9]+\n\\{Covered=[0-9]+.*\\}\n").matcher(text).find());
		int[] valid = new int[4];
		int i = 0;
		for (String row : new String[] { "IGN red case14_gf", "INC red case1_gf", "IGN no red case14_gf", "INC no red case1_gf" }) {
			Matcher m = Pattern.compile("\t" + row + " valid tests ([0-9]+) reduced ([0-9]+) covered tp ([0-9]+)\n").matcher(text);
			Assert.assertTrue(text, m.find());
			valid[i] = Integer.parseInt(m.group(1));
			Assert.assertTrue(m.group(), Integer.parseInt(m.group(2)) <= valid[i] && valid[i++] > 0);
		}
		// the reduced suites are subsets of the whole ones
		Assert.assertTrue(valid[0] <= valid[2] && valid[1] <= valid[3]);
	}

	/** each triple compared is one function: caseY_gf is caseX_gf and the constraint that caseX-Y_cgf keeps apart */
	@Test
	public void specVersionsAreTheSameExpression() throws Exception {
		for (String[][] versions : TcasSpecs.specVersions()) {
			Expression constrained = ExpressionParser.parseAsNewBooleanExpression("(" + versions[2][1] + ") && (" + versions[2][2] + ")");
			List<BooleanVar> vars = IDExprCollector.getBoolVarsFromId(constrained);
			XorSimplifierTest.assertEquivalent(vars, ExpressionParser.parseAsNewBooleanExpression(versions[0][1]),
					ExpressionParser.parseAsNewBooleanExpression(versions[2][1]));
			XorSimplifierTest.assertEquivalent(vars, ExpressionParser.parseAsNewBooleanExpression(versions[1][1]), constrained);
		}
	}
}

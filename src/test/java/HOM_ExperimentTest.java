import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * HOM_Experiment through its own main on the 20 TCAS GF specs: tests for MC/DC only (Melbelio
 * CLI), then the first-order fault coverage they reach, one printCovInfo summary per spec.
 */
public class HOM_ExperimentTest {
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
	public void mcdcTestsCoverPartOfEachFaultClassWithoutTryingTheFaults() throws Exception {
		HOM_Experiment.main(new String[0]);
		String info = "\\{(?:TODO=[0-9]+)?(?:, )?(?:Covered=[0-9]+)?\\};";
		Matcher m = Pattern.compile("\\{(?:TODO=[0-9]+, )?Covered=[0-9]+\\};ASF;" + info + "CCF;" + info + "CDF;" + info + "VRF;" + info
				+ "SA0;" + info + "SA1;" + info + "MVF;" + info + "VNF;" + info + "ORF;" + info + "ENF;" + info).matcher(printed.toString());
		int specs = 0;
		while (m.find())
			specs++;
		// only TODO and Covered: the fault conditions are never generated for, so none is UNFEASIBLE
		Assert.assertEquals(printed.toString(), 20, specs);
	}
}

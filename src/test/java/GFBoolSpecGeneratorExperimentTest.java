import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * GFBoolSpecGeneratorExperiment as it starts, under the JUnit parameterized runner: one instance
 * per spec row, each test method run on it.
 */
public class GFBoolSpecGeneratorExperimentTest {

	@Test
	public void parameterizedRunnerBuildsTheRowAndRunsBothTests() {
		Result result = JUnitCore.runClasses(GFBoolSpecGeneratorExperiment.class);
		Assert.assertTrue(String.valueOf(result.getFailures()), result.wasSuccessful());
		Assert.assertEquals(2, result.getRunCount());
	}
}

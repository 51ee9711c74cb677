/*
 * Unit tests that feed saved Z3 context dumps to parseContext and check the values it writes into
 * a fresh test sequence. Each test builds a generator without variables, so no name map exists and
 * every boolean atom is accepted, and passes an empty id collection. The dump files are read from
 * a path relative to the working directory.
 */
package atgt.z3.generator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.generator.TestPredicate4Test;
import tgtlib.generator.TestSequence4Test;

public class Z3ModelGenJNAParserTest {

	/**
	 * Relative path, so the tests must run from the directory holding the test data folder.
	 */
	private static final String TEST_ATGT_Z3_GENERATOR = "test//atgt//z3//generator//";

	@BeforeClass
	public static void setUpLogger(){	
		// Console logging at level ALL makes parseContext log the tokens of every line it reads,
		// which shows how each dump was split.
		BasicConfigurator.configure();
		Logger.getLogger(Z3ModelGenJNA.class).setLevel(Level.ALL);
	}
		
	
	@Test
	public void testparseContext1() throws IOException {
		
		// The one-argument constructor gives no variables and no constraints.
		Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test> z3 = new Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory);
		Assert.assertNotNull(z3);
		
		InputStream is = (new FileInputStream(TEST_ATGT_Z3_GENERATOR+"context1.txt"));
		Assert.assertNotNull(is);
		TestSequence4Test test = TestSequence4Test.factory.buildTestSequence(null);
		Assert.assertNotNull(test);
		// parseContext adds the single state that test.get reads from.
		z3.parseContext(new InputStreamReader(is), test, Collections.EMPTY_SET);
		// x comes from a plain atom in the assignment line; y is "false" because its atom appears
		// after "not" there.
		Assert.assertEquals("true", test.get("x"));
		Assert.assertEquals("false", test.get("y"));
	}

	@Test
	public void testparseContext2() throws IOException {
		
		Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test> z3 = new Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory);
		InputStream is = (new FileInputStream(TEST_ATGT_Z3_GENERATOR+"context2.txt"));
		Assert.assertNotNull(is);
		TestSequence4Test test = TestSequence4Test.factory.buildTestSequence(null);
		z3.parseContext(new InputStreamReader(is), test, Collections.EMPTY_SET);
		
		// a is "false" through a negated atom, while h and c come from atoms listed plainly.
		Assert.assertEquals("true", test.get("h"));
		Assert.assertEquals("true", test.get("c"));
		Assert.assertEquals("false", test.get("a"));
	}



	@Test
	public void testparseEnum1() throws IOException {

		Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test> z3 = new Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory);
		InputStream is = (new FileInputStream(TEST_ATGT_Z3_GENERATOR+"contextenum1.txt"));
		Assert.assertNotNull(is);
		TestSequence4Test test = TestSequence4Test.factory.buildTestSequence(null);
		z3.parseContext(new InputStreamReader(is), test, Collections.EMPTY_SET);
		
		// The enum value comes from an "is_" tester or an "=" atom, stored as a (variable,
		// element) pair and assigned when listed.
		Assert.assertEquals("A1", test.get("a"));
		
	}

	@Test
	public void testparseEnum2() throws IOException {

		Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test> z3 = new Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory);
		InputStream is = (new FileInputStream(TEST_ATGT_Z3_GENERATOR+"contextenum2.txt"));
		TestSequence4Test test = TestSequence4Test.factory.buildTestSequence(null);
		InputStreamReader contextReader = new InputStreamReader(is);
		// The message is the absolute working directory, to help locate the data file.
		Assert.assertNotNull((new File(".")).getAbsolutePath(), contextReader);
		z3.parseContext(contextReader, test, Collections.EMPTY_SET);
		
		Assert.assertEquals("A2", test.get("a"));
		
	}

	
	@Test
	public void testparseEnum3() throws IOException {

		Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test> z3 = new Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory);
		InputStream is = (new FileInputStream(TEST_ATGT_Z3_GENERATOR+"contextenum3.txt"));
		Assert.assertNotNull(is);
		TestSequence4Test test = TestSequence4Test.factory.buildTestSequence(null);
		z3.parseContext(new InputStreamReader(is), test, Collections.EMPTY_SET);
		
		Assert.assertEquals("A2", test.get("a"));
	}
	

	@Test
	public void testparseEnum4() throws IOException {

		Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test> z3 = new Z3ModelGenJNA<TestPredicate4Test, TestSequence4Test>(TestSequence4Test.factory);
		InputStream is = (new FileInputStream(TEST_ATGT_Z3_GENERATOR+"contextenum4.txt"));
		Assert.assertNotNull(is);
		TestSequence4Test test = TestSequence4Test.factory.buildTestSequence(null);
		z3.parseContext(new InputStreamReader(is), test, Collections.EMPTY_SET);
		
		// One dump carrying assignments for two enum variables, both recovered from the same
		// assignment line.
		Assert.assertEquals("PBX", test.get("access"));
		Assert.assertEquals("LONGDISTANCE", test.get("calltype"));
		
	}
}

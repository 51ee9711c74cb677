/*
 * Runs the shared incremental generator tests against the melbelio implementation. Before each
 * test it prints the native library path, builds a generator over the inherited vars with no
 * axioms, initialises its resources and turns off both generator loggers.
 */
package atgt.melbelio.generator;

import java.util.Collections;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Before;

import tgtlib.generator.IncrementalModelGeneratorTest;
import tgtlib.generator.TestSequence4Test;

public class MelbelioIncrementalModelGenJNATest
extends IncrementalModelGeneratorTest<MelbelioExecResult>
{
	@Before
	public void printInfo()
	{
		String libpath = System.getProperty("java.library.path");
		System.out.println(libpath);
		libpath.split(":");

		solver = new MelbelioIncrementalModelGenJNA<>(vars,Collections.EMPTY_LIST,  TestSequence4Test.factory);
		((MelbelioIncrementalModelGenJNA)solver).initResources();
		MelbelioIncrementalModelGenJNA.logger.setLevel(Level.OFF);
		Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.OFF);
	}

}

/*
 * Runs the shared incremental model generator tests against the Z3 implementation and builds a
 * fresh solver before each test.
 */
package atgt.z3.generator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Before;

import tgtlib.generator.IncrementalModelGeneratorTest;
import tgtlib.generator.TestSequence4Test;

public class Z3IncrementalModelGenJNATest extends IncrementalModelGeneratorTest<Z3Result> {

    @Before
    public void printInfo() {
        String libpath = System.getProperty("java.library.path");
        System.out.println(libpath);
        libpath.split(":");
        solver = new Z3IncrementalModelGenJNA<>(null, null, TestSequence4Test.factory);
        ((Z3IncrementalModelGenJNA) solver).initResources();
        Logger.getLogger(Z3IncrementalModelGenJNA.class).setLevel(Level.OFF);
    }

}

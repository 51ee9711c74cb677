/*
 * Exercises the native binding. It creates a solver, adds one clause over two new variables,
 * checks the returned byte and disposes the solver.
 */
package atgt.cryptominisat.jna;

import com.sun.jna.Pointer;

import java.nio.IntBuffer;

import org.junit.Assert;
import org.junit.Test;

public class CryptominisatLibraryTest {

    @Test
    public void testMkSolver() {
        // Must run before INSTANCE is first read, because reading it loads the native library.
        System.setProperty("jna.library.path", ".:libcryptominisat_fmlab.so");
        CryptominisatLibrary lib = CryptominisatLibrary.INSTANCE;
        
        Pointer solver = lib.mkSolver();
        int v1 = lib.newVar(solver);
        int v2 = lib.newVar(solver);
        IntBuffer vv = IntBuffer.allocate(2);
        // flip sets the limit to 2 and the position to 0, so both values are readable.
        vv.put(new int[]{v1,v2}).flip();
        IntBuffer sign = IntBuffer.allocate(2);
        sign.put(new int[]{0,0}).flip();
        Assert.assertEquals(1, lib.addClause(solver, vv, sign, 2));
        lib.dispose(solver);
    }

    @Test
    public void testNewVar() {
        Assert.fail("Not yet implemented");
    }

}

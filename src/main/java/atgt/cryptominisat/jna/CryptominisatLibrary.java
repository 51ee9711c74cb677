/*
 * Declares the JNA binding to the native cryptominisat_fmlab library. A solver handle from
 * mkSolver is passed to every other call: variables come from newVar, clauses and xor clauses are
 * added against them, solve runs the search, modelValue reads results, and dispose releases the
 * handle.
 */
package atgt.cryptominisat.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.nio.IntBuffer;

public interface CryptominisatLibrary extends Library{
    public static final String JNA_LIBRARY_NAME = "cryptominisat_fmlab";
    public static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance("cryptominisat_fmlab");
    /**
     * Loading happens when the interface is first initialized, so jna.library.path must be set
     * before INSTANCE is first read.
     */
    public static final CryptominisatLibrary INSTANCE = (CryptominisatLibrary) Native.loadLibrary("cryptominisat_fmlab", CryptominisatLibrary.class);
    
    /**
     * Interface fields are implicitly static; these three give a false, undefined, true encoding
     * as -1, 0 and 1.
     */
    public final int false_val = -1;
    public final int undef_val =  0;
    public final int true_val  =  1;

    public abstract Pointer mkSolver ();

    public abstract int newVar(Pointer solver);
    public abstract void dispose(Pointer solver);
    @Deprecated
    public abstract byte addClause(Pointer solver, IntByReference vars, IntByReference signs, int literals);
    /**
     * vars and signs are parallel buffers with one entry per literal, and literals gives how many
     * entries to pass.
     */
    public abstract byte addClause(Pointer solver, IntBuffer vars, IntBuffer signs, int literals);
    @Deprecated
    public abstract byte addXorClause (Pointer solver, IntByReference vars, IntByReference signs, int literals);
    public abstract byte addXorClause (Pointer solver, IntBuffer vars, IntBuffer signs, int literals);
    public abstract byte solve (Pointer solver);
    public abstract int modelValue (Pointer solver, int variable);
	
}

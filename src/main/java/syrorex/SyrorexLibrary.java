/*
 * JNA binding to the native "syrorex" library. mkSolver returns an opaque solver pointer that
 * every other method takes as its first argument. addClause takes parallel literal and sign
 * buffers together with a size, and solve and modelValue return raw native results. The int
 * constants give -1, 0 and 1 for false, undef and true.
 */
package syrorex;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.nio.IntBuffer;

public interface SyrorexLibrary extends Library {

	public static final String JNA_LIBRARY_NAME = "syrorex";
	public static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(SyrorexLibrary.JNA_LIBRARY_NAME);
	public static final SyrorexLibrary INSTANCE = (SyrorexLibrary) Native.loadLibrary(
			SyrorexLibrary.JNA_LIBRARY_NAME,
			SyrorexLibrary.class);

	public static final int false_val = -1;
	public static final int undef_val = 0;
	public static final int true_val = 1;

	public Pointer mkSolver();

	public int newVar(Pointer solver);

	public void dispose(Pointer solver);
	
	@Deprecated
	public void addClause(Pointer solver, IntByReference lits, IntByReference signs, int size);
	public void addClause(Pointer solver, IntBuffer lits, IntBuffer signs, int size);

	public byte solve(Pointer solver);

	public int modelValue(Pointer solver, int var);
}

/*
 * Binds a native solver library through JNA: the library path is resolved, loaded once into
 * INSTANCE, and each method is matched to an export by the mangled names in its Mangling
 * annotation. A Solver handle from mkSolver goes into every other call until dispose.
 */
package minisat.from_fmlab;

import com.ochafik.lang.jnaerator.runtime.LibraryExtractor;
import com.ochafik.lang.jnaerator.runtime.MangledFunctionMapper;
import com.ochafik.lang.jnaerator.runtime.Mangling;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;

import java.nio.IntBuffer;

/**
 * JNA Wrapper for library <b>syrorex</b><br>
 */
public interface SyrorexLibrary extends Library {
	public static final String JNA_LIBRARY_NAME = LibraryExtractor.getLibraryPath("syrorex", true, SyrorexLibrary.class);
	public static final NativeLibrary JNA_NATIVE_LIB = NativeLibrary.getInstance(SyrorexLibrary.JNA_LIBRARY_NAME, MangledFunctionMapper.DEFAULT_OPTIONS);
	public static final SyrorexLibrary INSTANCE = (SyrorexLibrary)
		Native.loadLibrary(SyrorexLibrary.JNA_LIBRARY_NAME, SyrorexLibrary.class, MangledFunctionMapper.DEFAULT_OPTIONS);
	/**
	 * modelValue returns these codes; MinisatSolver.modelValue maps them to l_bool, and the tests
	 * expect 1 for a true and -1 for a false variable.
	 */
	public static final int false_val = -1;
	public static final int undef_val = 0;
	public static final int true_val = 1;
	
	public static class Solver extends PointerType {
		public Solver(Pointer address) {
			super(address);
		}
		public Solver() {
			super();
		}
	};
	/// Foreign functions
	@Mangling({"_Z8mkSolverv", "?mkSolver@@YAPAXXZ"})
	SyrorexLibrary.Solver mkSolver();
	@Mangling({"_Z6newVarPv", "?newVar@@YAHPAX@Z"})
	int newVar(SyrorexLibrary.Solver arg0);
	@Mangling({"_Z7disposePv", "?dispose@@YAXPAX@Z"})
	void dispose(SyrorexLibrary.Solver arg0);
	/**
	 * arg1 holds variable indices and arg2 one flag per literal (1 negates, 0 keeps), and arg3 is
	 * the literal count, so both buffers need at least that many entries.
	 */
	@Mangling({"_Z9addClausePvPiS0_i", "?addClause@@YAXPAXQAHQAHH@Z"})
	void addClause(SyrorexLibrary.Solver arg0, IntBuffer arg1, IntBuffer arg2, int arg3);
	@Mangling({"_Z5solvePv", "?solve@@YA_NPAX@Z"})
	boolean solve(SyrorexLibrary.Solver arg0);
	@Mangling({"_Z10modelValuePvi", "?modelValue@@YAW4extbool@@PAXH@Z"})
	int modelValue(SyrorexLibrary.Solver arg0, int i);
	@Mangling({"_ZNK7Minisat6Solver10modelValueEi"})
	int modelValueOriginal(SyrorexLibrary.Solver arg0, int i);
}

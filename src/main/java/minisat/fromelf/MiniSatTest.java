/*
 * Probes the native "syrorex" library through JNA. It loads the library both as a MinisatLibrary
 * proxy and as a NativeLibrary, then prints the library name, its options and several looked-up
 * mangled Minisat functions. Finally it calls a few of these functions, passing the returned
 * literal pointer to the push function.
 */
package minisat.fromelf;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

public class MiniSatTest {

	public static void main(String[] args) {

		MinisatLibrary minisat1 = (MinisatLibrary) Native.loadLibrary("syrorex",
				MinisatLibrary.class);
		NativeLibrary lib = NativeLibrary.getInstance("syrorex");
		System.out.println(lib.getName());
		System.out.println(lib.getOptions());
		System.out.println(lib.getFunction("_ZN7Minisat7memUsedEv"));

		System.out.println(minisat1._ZN7Minisat7memUsedEv());
		
		Pointer lit = minisat1._ZN7Minisat5mkLitEib(1, true);
		System.out.println(lit);

		Pointer vec = minisat1._ZN7Minisat3vecINS_3LitEEC1Ev();
		System.out.println(vec);

		// The second argument is JNA's call-flags value, so the same symbol is looked up under two
		// calling conventions.
		System.out.println(lib.getFunction("_ZN7Minisat3vecINS_3LitEE4pushERKS1_", 0));
		System.out.println(lib.getFunction("_ZN7Minisat3vecINS_3LitEE4pushERKS1_", 1));
		minisat1._ZN7Minisat3vecINS_3LitEE4pushERKS1_(lit);
	}
}

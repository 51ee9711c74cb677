package ixdetro.fromelf;

import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

public class IxdeTroTest {

	public static void main(String[] args) {

		// Each method in IxdetroLibrary is bound by its exported C++ mangled symbol name, so the
		// names must match the library's symbols exactly.
		IxdetroLibrary ixdetro1 = (IxdetroLibrary) Native.loadLibrary("syrorex",
				IxdetroLibrary.class);
		NativeLibrary lib = NativeLibrary.getInstance("syrorex");
		System.out.println(lib.getName());
		System.out.println(lib.getOptions());
		// Looking up a symbol that the library does not export throws here, before any call is
		// made.
		System.out.println(lib.getFunction("_ZN7Ixdetro7memUsedEv"));

		System.out.println(ixdetro1._ZN7Ixdetro7memUsedEv());
		
		Pointer lit = ixdetro1._ZN7Ixdetro5mkLitEib(1, true);
		System.out.println(lit);

		Pointer vec = ixdetro1._ZN7Minisat3vecINS_3LitEEC1Ev();
		System.out.println(vec);

		// The second argument selects the JNA calling convention: 0 is the default C convention
		// and 1 the alternate one.
		System.out.println(lib.getFunction("_ZN7Minisat3vecINS_3LitEE4pushERKS1_", 0));
		System.out.println(lib.getFunction("_ZN7Minisat3vecINS_3LitEE4pushERKS1_", 1));
		ixdetro1._ZN7Minisat3vecINS_3LitEE4pushERKS1_(lit);
	}
}

package ixdetro.fromelf;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * Method names are raw mangled C++ symbols; JNA resolves each one by name alone.
 */
public interface IxdetroLibrary extends Library {

	double _ZN7Ixdetro7memUsedEv(); // Ixdetro::memUsed()

	Pointer _ZN7Ixdetro5mkLitEib(int i, boolean b); // result of Ixdetro::mkLit(int, bool)

	/**
	 * The C1 constructor symbol is called here like a plain function that takes no arguments.
	 */
	Pointer _ZN7Minisat3vecINS_3LitEEC1Ev(); // result of Ixdetro::vec::vec() (actually, constructor 1)

	void _ZN7Minisat3vecINS_3LitEE4pushERKS1_(Pointer lit); // Ixdetro::vec::push(const Ixdetro::Lit&)

}

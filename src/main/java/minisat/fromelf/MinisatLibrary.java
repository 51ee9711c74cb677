package minisat.fromelf;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

/**
 * Method names are raw mangled C++ symbols; JNA resolves each one by name alone.
 */
public interface MinisatLibrary extends Library {

	double _ZN7Minisat7memUsedEv(); // Minisat::memUsed()

	Pointer _ZN7Minisat5mkLitEib(int i, boolean b); // result of Minisat::mkLit(int, bool)

	/**
	 * The C1 constructor symbol is called here like a plain function that takes no arguments.
	 */
	Pointer _ZN7Minisat3vecINS_3LitEEC1Ev(); // result of Minisat::vec::vec() (actually, constructor 1)

	void _ZN7Minisat3vecINS_3LitEE4pushERKS1_(Pointer lit); // Minisat::vec::push(const Minisat::Lit&)

}

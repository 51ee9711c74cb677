package tgtlib.definitions.normalform.cnf;

/** A conversion to CNF that cannot be done, e.g. of a non-boolean expression. */
public class CNFException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CNFException(String message) {
		super(message);
	}

	public CNFException(String message, Throwable cause) {
		super(message, cause);
	}
}

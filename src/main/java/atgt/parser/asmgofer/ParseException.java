package atgt.parser.asmgofer;

/** A text that is not an expression of the ASM syntax. */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException() {
	}

	public ParseException(String message) {
		super(message);
	}
}

package tgtlib.definitions.expression.parser;

/**
 * The text is not an expression. currentToken is the last token read correctly (a token with
 * column 0 when the error is at the first token), and currentToken.next is the one that was wrong.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public Token currentToken;

	public ParseException() {
	}

	public ParseException(String message) {
		super(message);
	}

	public ParseException(Token currentToken, String message) {
		super(message);
		this.currentToken = currentToken;
	}
}

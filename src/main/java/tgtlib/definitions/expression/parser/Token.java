package tgtlib.definitions.expression.parser;

/** A token of the expression text; columns count from 1. */
public class Token {

	public int kind;
	public int beginLine, beginColumn, endLine, endColumn;
	public String image;
	/** The token that follows this one. */
	public Token next;

	@Override
	public String toString() {
		return image;
	}
}

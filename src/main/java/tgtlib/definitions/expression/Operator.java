package tgtlib.definitions.expression;

/** The operators, each with the symbol that toString prints. */
public enum Operator {
	AND("and"), OR("or"), XOR("xor"), IMPLIES("implies"), EQ("="), NEQ("!="), LT("<"), LE("<="), GT(">"), GE(">="),
	PLUS("+"), MINUS("-"), MULT("*"), DIV("/"), MOD("mod"), NOT("not"), NEG("-"), NEXT("next");

	private final String symbol;

	Operator(String symbol) {
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}

/*
 * Turns one line of text into an expression tree, one recursion level per precedence level. The
 * constructor first tokenizes the whole text into a linked chain that ends in an EOF token. The
 * parser then moves along the chain through token, whose next is always the lookahead. binary
 * calls itself down through LEVELS to unary and primary, and parseAll rejects any text left over.
 */
package tgtlib.definitions.expression.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.FunctionTerm;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.IdExpressionCreator;
import tgtlib.definitions.expression.NumericLiteral;
import tgtlib.definitions.expression.Operator;
import tgtlib.definitions.expression.PrimedIdExpression;
import tgtlib.definitions.expression.UnaryExpression;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.EnumConst;
import tgtlib.definitions.expression.type.EnumConstCreator;
import tgtlib.definitions.expression.type.Type;

/**
 * Reads expressions. From the loosest to the tightest binding, all left associative:
 * implies; or, ||; xor, x||; and, &&; = == != &lt; &lt;= &gt; &gt;=; + -; * / mod; then the prefix
 * not, ! and -. Operands: parentheses, true and false (the BoolType constants), numbers, ids,
 * id' , next(e) and f(e, ...). Ids come from the given creator, so a name gives the same instance
 * within it.
 */
public class ExpressionParser {

	/**
	 * These are the token kinds; an EOF token ends the chain that tokenize builds.
	 */
	static final int EOF = 0, ID = 1, NUMBER = 2, SYMBOL = 3, UNKNOWN = 4;

	/** Spellings of the operators and keywords, mapped to the one the parser checks. */
	private static final Map<String, String> SYMBOLS = new HashMap<String, String>();
	static {
		// Maps each accepted spelling to a canonical one, for example "&&" to "and" and "==" to
		// "=". Any word found here is tokenized as SYMBOL, so "mod" or "next" can never be an id.
		String[][] s = { { "and", "and" }, { "&&", "and" }, { "or", "or" }, { "||", "or" }, { "xor", "xor" },
				{ "x||", "xor" }, { "not", "not" }, { "!", "not" }, { "implies", "implies" }, { "=", "=" },
				{ "==", "=" }, { "!=", "!=" }, { "<", "<" }, { "<=", "<=" }, { ">", ">" }, { ">=", ">=" },
				{ "+", "+" }, { "-", "-" }, { "*", "*" }, { "/", "/" }, { "mod", "mod" }, { "true", "true" },
				{ "false", "false" }, { "next", "next" }, { "(", "(" }, { ")", ")" }, { ",", "," }, { "'", "'" } };
		for (String[] p : s)
			SYMBOLS.put(p[0], p[1]);
	}

	private static final Map<String, Operator> BINARY = new HashMap<String, Operator>();
	static {
		BINARY.put("implies", Operator.IMPLIES);
		BINARY.put("or", Operator.OR);
		BINARY.put("xor", Operator.XOR);
		BINARY.put("and", Operator.AND);
		BINARY.put("=", Operator.EQ);
		BINARY.put("!=", Operator.NEQ);
		BINARY.put("<", Operator.LT);
		BINARY.put("<=", Operator.LE);
		BINARY.put(">", Operator.GT);
		BINARY.put(">=", Operator.GE);
		BINARY.put("+", Operator.PLUS);
		BINARY.put("-", Operator.MINUS);
		BINARY.put("*", Operator.MULT);
		BINARY.put("/", Operator.DIV);
		BINARY.put("mod", Operator.MOD);
	}

	/** The binary operators of each level, from the loosest. */
	private static final String[][] LEVELS = { { "implies" }, { "or" }, { "xor" }, { "and" },
			{ "=", "!=", "<", "<=", ">", ">=" }, { "+", "-" }, { "*", "/", "mod" } };

	private final IdExpressionCreator creator;
	private final Type idType;
	/** The last token read correctly. */
	private Token token;

	/**
	 * A null creator is replaced by a new EnumConstCreator. The start token is a blank placeholder
	 * before the first real token, and ParseException reports it as currentToken when the first
	 * token is wrong.
	 */
	private ExpressionParser(String text, IdExpressionCreator creator, Type idType) {
		this.creator = creator != null ? creator : new EnumConstCreator();
		this.idType = idType;
		token = new Token();
		token.image = "";
		token.next = tokenize(text);
	}

	/** Parses with a new creator; ids are boolean. */
	public static Expression parseAsNewBooleanExpression(String text) throws ParseException {
		return parseAsBooleanExpression(text, new EnumConstCreator());
	}

	/** Parses; new ids get the boolean type. */
	public static Expression parseAsBooleanExpression(String text, IdExpressionCreator creator)
			throws ParseException {
		return new ExpressionParser(text, creator, BoolType.BOOLTYPE).parseAll();
	}

	/** Parses; new ids get no type. */
	public static Expression parse(String text, IdExpressionCreator creator) throws ParseException {
		return new ExpressionParser(text, creator, null).parseAll();
	}

	private static Token tokenize(String text) {
		Token first = null, last = null;
		int i = 0, n = text.length();
		while (true) {
			while (i < n && Character.isWhitespace(text.charAt(i)))
				i++;
			Token t = new Token();
			t.beginColumn = i + 1;
			t.beginLine = t.endLine = 1;
			int j = i;
			if (i == n) {
				t.kind = EOF;
			} else if (text.startsWith("x||", i)) {
				j = i + 3;
				t.kind = SYMBOL;
			} else if (Character.isLetter(text.charAt(i))) {
				while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_'))
					j++;
				// A word is a letter followed by letters, digits or underscores; "and" becomes a
				// SYMBOL, but "andy" becomes an ID.
				t.kind = SYMBOLS.containsKey(text.substring(i, j)) ? SYMBOL : ID;
			} else if (Character.isDigit(text.charAt(i))) {
				while (j < n && Character.isDigit(text.charAt(j)))
					j++;
				t.kind = NUMBER;
			} else if (i + 1 < n && SYMBOLS.containsKey(text.substring(i, i + 2))) {
				j = i + 2;
				t.kind = SYMBOL;
			} else {
				j = i + 1;
				t.kind = SYMBOLS.containsKey(text.substring(i, j)) ? SYMBOL : UNKNOWN;
			}
			t.image = text.substring(i, j);
			t.endColumn = j;
			if (first == null) first = t;
			else last.next = t;
			last = t;
			i = j;
			if (t.kind == EOF) return first;
		}
	}

	/** The operator or keyword the next token stands for, or null. */
	private String peek() {
		// Returns the canonical spelling, so callers compare against "and" whether the text said
		// "and" or "&&"; ids and numbers give null.
		return token.next.kind == SYMBOL ? SYMBOLS.get(token.next.image) : null;
	}

	private Token consume() {
		token = token.next;
		return token;
	}

	private ParseException error() {
		Token t = token.next;
		return new ParseException(token, "Encountered \"" + (t.kind == EOF ? "<EOF>" : t.image) + "\" at line "
				+ t.beginLine + ", column " + t.beginColumn + ".");
	}

	private void expect(String symbol) throws ParseException {
		if (!symbol.equals(peek())) throw error();
		consume();
	}

	/**
	 * Without the EOF check, "a b" would parse as a and silently drop b.
	 */
	private Expression parseAll() throws ParseException {
		Expression e = binary(0);
		if (token.next.kind != EOF) throw error();
		return e;
	}

	/**
	 * Parses one precedence level: operands come from the next tighter level, and the loop folds
	 * each operator of this level to the left. Example: "a - b - c" gives (a - b) - c, and "a or b
	 * and c" gives a or (b and c), because "and" is handled deeper.
	 */
	private Expression binary(int level) throws ParseException {
		if (level == LEVELS.length) return unary();
		Expression e = binary(level + 1);
		while (java.util.Arrays.asList(LEVELS[level]).contains(peek())) {
			Operator op = BINARY.get(peek());
			consume();
			e = BinaryExpression.mkBinExpr(e, op, binary(level + 1));
		}
		return e;
	}

	/**
	 * Prefix operators nest by recursion, so "not not a" gives two NotExpression nodes. They bind
	 * tighter than any binary operator, so "not a and b" is (not a) and b.
	 */
	private Expression unary() throws ParseException {
		String s = peek();
		if ("not".equals(s)) {
			consume();
			return UnaryExpression.mkUnExpr(Operator.NOT, unary());
		}
		if ("-".equals(s)) {
			consume();
			return UnaryExpression.mkUnExpr(Operator.NEG, unary());
		}
		return primary();
	}

	/**
	 * Reads one operand. The checks go from keywords to numbers to names; anything else, including
	 * an UNKNOWN token or EOF, is an error.
	 */
	private Expression primary() throws ParseException {
		String s = peek();
		if ("(".equals(s)) {
			consume();
			Expression e = binary(0);
			expect(")");
			return e;
		}
		if ("true".equals(s)) {
			consume();
			return BoolType.TRUE_CONST;
		}
		if ("false".equals(s)) {
			consume();
			return BoolType.FALSE_CONST;
		}
		if ("next".equals(s)) {
			consume();
			expect("(");
			Expression e = binary(0);
			expect(")");
			return UnaryExpression.mkUnExpr(Operator.NEXT, e);
		}
		// Only runs of digits reach here, because a leading "-" was already taken by unary. A run
		// too long for an int makes Integer.parseInt throw NumberFormatException rather than
		// ParseException.
		if (token.next.kind == NUMBER) return new NumericLiteral(Integer.parseInt(consume().image));
		if (token.next.kind != ID) throw error();
		String name = consume().image;
		// An id followed by "(" is a function call with at least one comma-separated argument, and
		// each argument is a full expression.
		if ("(".equals(peek())) {
			consume();
			List<Expression> args = new ArrayList<Expression>();
			args.add(binary(0));
			while (",".equals(peek())) {
				consume();
				args.add(binary(0));
			}
			expect(")");
			return new FunctionTerm(name, args);
		}
		// An enum constant already registered under the name is kept as it is. Any other name goes
		// through createIdExpression, which also fills in a missing type with idType.
		IdExpression id = creator.get(name);
		if (!(id instanceof EnumConst)) id = creator.createIdExpression(name, idType);
		// A trailing quote makes x' a PrimedIdExpression around the same id instance.
		if ("'".equals(peek())) {
			consume();
			return new PrimedIdExpression(id);
		}
		return id;
	}
}

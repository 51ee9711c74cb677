/*
 * Tests the expression parser by printing what it parses. It covers operator precedence and
 * alternate spellings, sharing of identifier and constant objects, the token position reported in
 * syntax errors, and a toString form that parses back to an equal expression.
 */
package tgtlib.definitions.expression.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.type.BoolType;
import tgtlib.definitions.expression.type.EnumConst;
import tgtlib.definitions.expression.type.EnumConstCreator;

public class ExpressionParserTest {

	/**
	 * Parses and prints the result. The printer brackets every binary operand that is itself
	 * binary, so the grouping the parser chose can be read from the string.
	 */
	private static String p(String s) throws ParseException {
		return ExpressionParser.parseAsNewBooleanExpression(s).toString();
	}

	@Test
	public void precedenceAndSpellings() throws ParseException {
		// Symbol and word forms mix freely, and binds tighter than or, and chains of one operator
		// group to the left.
		assertEquals("(a and b) or c", p("a && b || c"));
		assertEquals("a or (b and c)", p("a or b and c"));
		assertEquals("(a and b) and c", p("a and b && c"));
		assertEquals("(a or b) or c", p("a || b or c"));
		assertEquals("(a xor b) or c", p("a x|| b || c"));
		assertEquals("a or (b xor (c and d))", p("a or b xor c and d"));
		// ! is printed as not and binds tightest, while implies binds looser than both and and or.
		assertEquals("(not a and b) implies (c or d)", p("!a && b implies c || d"));
		assertEquals("not(a and b) and c", p("not (a && b) and c"));
		// == is printed as = and binds tighter than and.
		assertEquals("(a = b) and not c", p("a == b && not c"));
		assertEquals("(a = b) or (b != c)", p("(a = b) or (b != c)"));
		assertEquals("true or a", p("true || a"));
	}

	@Test
	public void constantsAndIdsAreShared() throws ParseException {
		EnumConstCreator c = new EnumConstCreator();
		EnumConst a1 = c.createEnumConst("A1");
		// Parsing with the creator that made A1 resolves the name to that same constant object.
		BinaryExpression e = (BinaryExpression) ExpressionParser.parse("(a == A1) and (a or false)", c);
		BinaryExpression eq = (BinaryExpression) e.getFirstOperand();
		BinaryExpression or = (BinaryExpression) e.getSecondOperand();
		assertSame(a1, eq.getSecondOperand());
		// Both occurrences of a are the same IdExpression object.
		assertSame(eq.getFirstOperand(), or.getFirstOperand());
		assertSame(BoolType.FALSE_CONST, or.getSecondOperand());
		// Boolean literals parse to the shared BoolType constants.
		assertSame(BoolType.TRUE_CONST, ExpressionParser.parseAsNewBooleanExpression("true"));
	}

	@Test
	public void syntaxErrorsCarryTheColumn() {
		// Each case gives the input, the 1-based beginColumn of the last token read correctly, and
		// the next token's image. In "a and (b or", or starts at column 10; in ") a" nothing was
		// read, so the column is 0.
		String[][] cases = { { "a and (b or", "10", "<EOF>" }, { "a b", "1", "b" }, { "a && # b", "3", "#" },
				{ ") a", "0", ")" } };
		for (String[] c : cases) {
			try {
				ExpressionParser.parseAsNewBooleanExpression(c[0]);
				fail(c[0]);
			} catch (ParseException e) {
				assertEquals(c[0], Integer.parseInt(c[1]), e.currentToken.beginColumn);
				// The end-of-input token is checked by its kind, not by its image, and mapped to
				// the label "<EOF>".
				assertEquals(c[0], c[2], e.currentToken.next.kind == ExpressionParser.EOF ? "<EOF>" : e.currentToken.next.image);
			}
		}
	}

	@Test
	public void toStringParsesBack() throws ParseException {
		// Each input is already in printed form, so printing must reproduce it exactly, and
		// reparsing must give an equal tree.
		for (String s : new String[] { "not(not(a or b) and c) xor (d implies not e)", "(a or b) xor not(c = d)",
				"((e_1 and true) or not false) and e_2", "(a and b) xor (a and b)" }) {
			Expression e = ExpressionParser.parseAsNewBooleanExpression(s);
			assertEquals(s, e.toString());
			assertEquals(e, ExpressionParser.parseAsNewBooleanExpression(e.toString()));
		}
	}
}

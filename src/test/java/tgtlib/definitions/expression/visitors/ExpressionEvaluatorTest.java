/*
 * Evaluates parsed expressions under variable-to-string states. It checks each binary operator's
 * truth table, enum comparisons, and the two ways a missing identifier is handled.
 */
package tgtlib.definitions.expression.visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.Variable;

public class ExpressionEvaluatorTest {

	/**
	 * Takes name/value pairs. Each key is a new BooleanVar, not one taken from the parsed
	 * expression, so lookups work only through equality.
	 */
	private static Map<Variable, String> state(String... nameValues) {
		Map<Variable, String> s = new HashMap<Variable, String>();
		for (int i = 0; i < nameValues.length; i += 2)
			s.put(new BooleanVar(new IdExpression(nameValues[i])), nameValues[i + 1]);
		return s;
	}

	private static boolean eval(String expr, Map<Variable, String> state) throws ParseException {
		return new ExpressionEvaluator(state).evaluate(ExpressionParser.parseAsNewBooleanExpression(expr));
	}

	@Test
	public void booleanOperators() throws ParseException {
		String[] ops = { "and", "or", "xor", "implies", "==", "!=" };
		// expected value for (a,b) = (f,f), (f,t), (t,f), (t,t)
		String[] tables = { "0001", "0111", "0110", "1101", "1001", "0110" };
		for (int i = 0; i < ops.length; i++)
			for (int v = 0; v < 4; v++) {
				Map<Variable, String> s = state("a", v >= 2 ? "true" : "false", "b", v % 2 == 1 ? "true" : "false");
				assertEquals(ops[i] + " " + v, tables[i].charAt(v) == '1', eval("a " + ops[i] + " b", s));
			}
		assertEquals(true, eval("not a and (true or false)", state("a", "false")));
	}

	@Test
	public void enumValuesAndMissingIds() throws ParseException {
		// Enum values are plain strings in the state, compared against the constant names in the
		// expression.
		Map<Variable, String> s = state("x", "A2");
		assertEquals(true, eval("x == A2 and not (x == A1)", s));
		// With false as the second argument, the unknown identifier y evaluates to false. The
		// default constructor throws IllegalStateException instead, even when the or's other
		// operand is true.
		assertEquals(false, new ExpressionEvaluator(s, false).evaluate(ExpressionParser.parseAsNewBooleanExpression("y")));
		try {
			eval("y or true", s);
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}

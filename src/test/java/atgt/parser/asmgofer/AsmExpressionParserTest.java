/*
 * Checks that AsmExpressionParser.parse returns the same id object for a name across separate
 * calls, and that it throws ParseException on an incomplete expression.
 */
package atgt.parser.asmgofer;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import tgtlib.definitions.expression.AndExpression;
import tgtlib.definitions.expression.NotExpression;

public class AsmExpressionParserTest {

	/** Separate calls give the same id object for the same name. */
	@Test
	public void testSameIdAcrossCalls() throws ParseException {
		// The casts rely on "&&" and "not" being the top-level operators of each result.
		AndExpression e1 = (AndExpression) AsmExpressionParser.parse("a && b");
		NotExpression e2 = (NotExpression) AsmExpressionParser.parse("not a");
		assertSame(e1.getFirstOperand(), e2.getOperand());
	}

	@Test(expected = ParseException.class)
	public void testError() throws ParseException {
		// A binary operator with no right operand.
		AsmExpressionParser.parse("a && ");
	}
}

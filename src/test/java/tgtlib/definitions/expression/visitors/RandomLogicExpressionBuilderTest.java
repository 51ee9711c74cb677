/*
 * Checks that RandomLogicExpressionBuilder makes expressions with exactly the requested number of
 * operators, and that each one's printed form parses back to an equal expression.
 */
package tgtlib.definitions.expression.visitors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.UnaryExpression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;

public class RandomLogicExpressionBuilderTest {

	/**
	 * Counts binary and unary nodes recursively. Leaves count 0, so "not a and b" has 2.
	 */
	private static int operators(Expression e) {
		if (e instanceof BinaryExpression)
			return 1 + operators(((BinaryExpression) e).getFirstOperand()) + operators(((BinaryExpression) e).getSecondOperand());
		return e instanceof UnaryExpression ? 1 + operators(((UnaryExpression) e).getOperand()) : 0;
	}

	@Test
	public void depthIsTheOperatorCountAndOutputParsesBack() throws ParseException {
		for (int depth = 0; depth < 30; depth++) {
			// The third argument alternates with depth, so each setting is tried at about half the
			// depths from 0 to 29.
			Expression e = new RandomLogicExpressionBuilder(5, depth, depth % 2 == 0).next();
			assertEquals(e.toString(), depth, operators(e));
			assertEquals(e, ExpressionParser.parseAsNewBooleanExpression(e.toString()));
		}
	}
}

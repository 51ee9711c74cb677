/*
 * Tests the tree-walking helpers: identifier collection, the Boolean-variable lists built from it,
 * counts of conditions and constants, and comparison of structure up to renaming.
 */
package tgtlib.definitions.expression.visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import tgtlib.definitions.expression.BinaryExpression;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.IdExpression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.type.EnumConstCreator;

public class IDExprCollectorTest {

	@Test
	public void collectsIdsOnceInOrder() throws ParseException {
		EnumConstCreator c = new EnumConstCreator();
		c.createEnumConst("A1");
		Expression e = ExpressionParser.parse("(b or not a) and (b xor true) and x == A1", c);
		// Each distinct identifier, including the enum constant A1, appears once in order of first
		// occurrence, so the repeated b is listed only once.
		assertEquals("[b, a, x, A1]", e.accept(IDExprCollector.instance).toString());
		List<BooleanVar> vars = IDExprCollector.getBoolVarsFromId(e);
		// The enum constant is dropped but x is kept, even though it is only compared with an
		// enum.
		assertEquals("[b, a, x]", vars.toString());
		// The first BooleanVar wraps the very IdExpression object of the first b in the tree.
		assertSame(((BinaryExpression) ((BinaryExpression) ((BinaryExpression) e).getFirstOperand()).getFirstOperand()).getFirstOperand(),
				vars.get(0).getIdExpression());
		// The second argument excludes variables, and a new but equal b is enough to exclude b.
		assertEquals("[a, x]", IDExprCollector.getBoolVarsFromId(e, Arrays.asList(new BooleanVar(new IdExpression("b")))).toString());
		// A null expression gives an empty list rather than an error.
		assertTrue(IDExprCollector.getBoolVarsFromId(null, vars).isEmpty());
	}

	@Test
	public void countsConditionsAndConstants() throws ParseException {
		Expression e = ExpressionParser.parseAsNewBooleanExpression("(a or not a) and (b xor true) and false");
		// The default counter counts every leaf occurrence, a, a, b, true and false, for 5. With
		// false it skips constants, for 3, and ConstantsCounter counts only true and false, for 2.
		assertEquals(5, (int) e.accept(ConditionsCounter.instance));
		assertEquals(3, (int) e.accept(new ConditionsCounter(false)));
		assertEquals(2, (int) e.accept(ConstantsCounter.instance));
	}

	@Test
	public void isomorphicUpToRenaming() throws ParseException {
		IsomorphicComparator c = new IsomorphicComparator();
		Expression e = ExpressionParser.parseAsNewBooleanExpression("(a and b) or not a");
		// Renaming a→x and b→y consistently compares equal. Ending in not y breaks the mapping,
		// since a must map to x.
		assertEquals(0, c.compare(e, ExpressionParser.parseAsNewBooleanExpression("(x and y) or not x")));
		assertTrue(c.compare(e, ExpressionParser.parseAsNewBooleanExpression("(x and y) or not y")) != 0);
	}
}

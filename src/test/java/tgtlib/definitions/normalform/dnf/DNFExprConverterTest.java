/*
 * Checks the text that DNF conversion prints, and the parsing of DNF text back into terms and an
 * equivalent expression.
 */
package tgtlib.definitions.normalform.dnf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;

public class DNFExprConverterTest {

	private static String dnf(String e) throws ParseException {
		return DNFExprConverter.getDNF(ExpressionParser.parseAsNewBooleanExpression(e)).toString();
	}

	/** xor, implies and equality expand by polarity; a literal repeated in a product is written once. */
	@Test
	public void testGetDNF() throws ParseException {
		assertEquals("ab!c + !a!b + !ac", dnf("a xor (b implies c)"));
		assertEquals("a!b + !ab", dnf("a == not b"));
		assertEquals("ab", dnf("a and (b and a)"));
	}

	@Test
	public void testParseAndEqExpression() {
		// The parser accepts surrounding spaces, ~ as negation and terms with no spaces around +.
		// The printed form normalises these to ! and " + ".
		DNFExpression e = new DNFExpression(" a!b + ~c+b ");
		assertEquals("a!b + !c + b", e.toString());
		// Terms after the first are grouped to the right.
		assertEquals("(a and not b) or (not c or b)", e.getEqExpression().toString());
		// Both occurrences of b are one object, so a name maps to a single id across terms.
		assertSame(e.getTerms().get(0).getIds().toArray()[1], e.getTerms().get(2).getIds().toArray()[0]);
	}
}

/*
 * Checks the ISCAS netlist built from an expression: input lines, gate naming in creation order
 * and reuse of an equal gate.
 */
package tgtlib.definitions.normalform.iscas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;

public class FromExpressionToIscasTest {

	/** implies is OR(NOT(l), r), equality XNOR; AND(b, a) is shared with AND(a, b). */
	@Test
	public void testGetIscas() throws ParseException {
		FromExpressionToIscas f = new FromExpressionToIscas();
		f.getBits(ExpressionParser.parseAsNewBooleanExpression("(a implies b) == not ((b and a) or (a and b))"));
		// The second operand of the OR is the same AND gate twice, which shows that AND(a, b)
		// reused phi_g1.
		assertEquals("INPUT(a)\nINPUT(b)\nOUTPUT(phi_g4)\n"
				+ "phi_not_a = NOT(a)\nphi_g0 = OR(phi_not_a, b)\nphi_g1 = AND(b, a)\nphi_g2 = OR(phi_g1, phi_g1)\n"
				+ "phi_g3 = NOT(phi_g2)\nphi_g4 = XNOR(phi_g0, phi_g3)\n", f.getIscas());
		assertEquals(5, f.getBits().size());
		assertEquals(1, f.getNotVars().size());
	}
}

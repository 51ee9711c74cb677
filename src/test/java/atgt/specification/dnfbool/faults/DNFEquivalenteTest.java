/*
 * Checks that expression negation applied to a DNFExpression gives the same named mutants as
 * GTermNegFault applied to its equivalent plain expression.
 */
package atgt.specification.dnfbool.faults;

import atgt.parser.asmgofer.ParseException;
import atgt.specification.bool.fault.GTermNegFault;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.normalform.dnf.DNFExpression;

@RunWith(value = Parameterized.class)
public class DNFEquivalenteTest {

	String exprS;

	public DNFEquivalenteTest(String expr) {
		this.exprS = expr;
	}

	@Parameterized.Parameters
	public static Collection<Object[]> regExValues() {
		// Only the single-term "ab" is listed, for which ExprNegFault produces no mutants.
		return Arrays.asList(new Object[][] {
				{ "ab" }});

	}

	@Test
	public void testTNFExpression() throws ParseException {
		DNFExpression dnfe = new DNFExpression(this.exprS);
		Expression expr = dnfe.getEqExpression();
		List<NamedTerm> resExpr = GTermNegFault.GTNF.getMutants(expr);
		List<NamedTerm> resDNF = ExprNegFault.ENF.getMutants(dnfe);
		// NamedTerm lists are compared element by element, so names, conditions and order must all
		// match.
		Assert.assertEquals(resExpr, resDNF);

	}
}

/*
 * Parameterised test of DNF conversion. Each row parses an expression and checks the parser's
 * canonical string. It then converts the expression to DNF and checks its string form.
 */
package atgt.specification.dnfbool;

import atgt.parser.asmgofer.AsmExpressionParser;
import atgt.parser.asmgofer.ParseException;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.normalform.BoolNFExpression;
import tgtlib.definitions.normalform.dnf.DNFExprConverter;

@RunWith(value = Parameterized.class)
public class DNFExprConverterTest {

	/**
	 * Input text, its expected parsed rendering and its expected DNF rendering, filled from one
	 * parameter row.
	 */
	String exprS;
	String exprSParsed;
	String result;

	public DNFExprConverterTest(String expr, String exprParsed,
			String expectedResult) {
		this.exprS = expr;
		this.exprSParsed = exprParsed;
		this.result = expectedResult;
	}

	/**
	 * Rows are {input, parsed form, DNF}. The parsed form shows the left-nested grouping, as in
	 * "(a and b) and c". The DNF expects negations pushed onto variables and distributed: "not ((a
	 * || b) && c)" becomes "!a!b + !c".
	 */
	@Parameterized.Parameters
	public static Collection<String[]> regExValues() {
		return Arrays.asList(new String[][] {
				{ "a && b", "a and b", "ab" },
				{ "a && b && c", "(a and b) and c", "abc" },
				{ "a || b", "a or b", "a + b" },
				{ "a || b || c", "(a or b) or c", "a + b + c" },
				{ "a", "a", "a" },
				{ "not a", "not a", "!a" },
				{ "(a || b) && c", "(a or b) and c", "ac + bc" },
				{ "(a && b) || c", "(a and b) or c", "ab + c" },
				{ "not (a && b)", "not(a and b)", "!a + !b" },
				{ "not (a || b)", "not(a or b)", "!a!b" },
				{ "not ((a || b) && c)", "not((a or b) and c)", "!a!b + !c" },
				{ "not ( not (a || b) && c)", "not(not(a or b) and c)",
						"a + b + !c" } });

	}

	@Test
	public void testExpression() throws ParseException {
		Expression expr = AsmExpressionParser.parse(this.exprS);
		Assert.assertEquals(this.exprSParsed, expr.toString());
		// The conversion runs on the parsed tree, not the text, so it depends on the parse
		// asserted just above.
		BoolNFExpression res = DNFExprConverter.getDNF(expr);
		Assert.assertEquals(this.result, res.toString());

	}
}

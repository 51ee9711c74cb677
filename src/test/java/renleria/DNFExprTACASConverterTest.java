/*
 * Parses each TACAS case-study formula as a Boolean expression, converts it to DNF and prints the
 * result. Entries whose first element ends in "dnf" are skipped. Nothing is asserted, so only a
 * parse or conversion exception fails the test.
 */
package renleria;

import org.junit.Test;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.dnf.DNFExprConverter;
import tgtlib.definitions.normalform.dnf.DNFExpression;

public class DNFExprTACASConverterTest {

	
	@Test
	public void testTACASExpression() throws ParseException {
		for (String[] s : TcasSpecs.tacasCaseStudies()) {
			if (s[0].endsWith("dnf"))
				continue;
			Expression expr = ExpressionParser.parseAsNewBooleanExpression(s[1]);
			DNFExpression res = DNFExprConverter.getDNF(expr);
			System.out.println(res.toString());
		}
	}
	
}

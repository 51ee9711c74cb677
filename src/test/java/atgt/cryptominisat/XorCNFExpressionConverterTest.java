/*
 * Checks the xor-aware Tseitin converter on its own. A root xor yields a single xor term in an
 * XorCNFExpression whose DIMACS form is an XorDimacs, and an xor below an and falls back to the
 * ordinary encoding.
 */
package atgt.cryptominisat;

import java.util.Iterator;

import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExpression;
import tgtlib.definitions.normalform.cnf.Dimacs;

public class XorCNFExpressionConverterTest {
	

	@Test
	public void testGetCNFxor() throws ParseException {
		XorCNFExprConverterTseitin converter = new XorCNFExprConverterTseitin();
		Expression axorb = ExpressionParser.parseAsNewBooleanExpression("a xor b");
		
		CNFExpression cnf = converter.getCNF(axorb);
		org.junit.Assert.assertTrue(cnf instanceof XorCNFExpression);
		Dimacs dimacs = cnf.toDimacs();
		org.junit.Assert.assertTrue(dimacs instanceof XorDimacs);
		// The root xor adds no Tseitin variable, so its term is the only one.
		org.junit.Assert.assertEquals(1, cnf.getTerms().size());
	}

	@Test
	public void testGetCNFxor2() throws ParseException {
		XorCNFExprConverterTseitin converter = new XorCNFExprConverterTseitin();
		Expression axorb = ExpressionParser.parseAsNewBooleanExpression("a xor a");
		
		CNFExpression cnf = converter.getCNF(axorb);
		org.junit.Assert.assertTrue(cnf instanceof XorCNFExpression);
		Dimacs dimacs = cnf.toDimacs();
		org.junit.Assert.assertTrue(dimacs instanceof XorDimacs);
		org.junit.Assert.assertEquals(1, cnf.getTerms().size());
		// The term prints its literals side by side, while the equivalent expression rebuilds the
		// xor.
		org.junit.Assert.assertEquals("aa", cnf.getTerms().get(0).toString());
		org.junit.Assert.assertEquals("a xor a", cnf.getEqExpression().toString());
		Iterator<int[]> i = dimacs.getClauses().iterator();
		// Variable a is numbered 1 and its repetition is kept.
		int[] axora = {1,1};
		org.junit.Assert.assertArrayEquals(axora, i.next());
	}
	
	
	@Test
	public void testGetCNFNotpossibile() throws ParseException {
		XorCNFExprConverterTseitin converter = new XorCNFExprConverterTseitin();
		Expression axorb = ExpressionParser.parseAsNewBooleanExpression("(a xor b) and c");
			
		// The result keeps the xor classes even with no native xor term in it.
		CNFExpression cnf = converter.getCNF(axorb);
		org.junit.Assert.assertTrue(cnf instanceof XorCNFExpression);
		Dimacs dimacs = cnf.toDimacs();
		org.junit.Assert.assertTrue(dimacs instanceof XorDimacs);
		// Under an and the xor gets the ordinary encoding: four clauses for the xor, three for the
		// and and the unit clause of the root.
		org.junit.Assert.assertEquals(8, cnf.getTerms().size());
	}
	
}

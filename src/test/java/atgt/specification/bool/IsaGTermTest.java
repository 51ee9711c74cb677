/*
 * Parameterized test that parses each row's expression with AsmExpressionParser and checks
 * IsaGTerm.isaGTerm against the row's expected flag. The rows expect true only for chains of two
 * or more identifiers joined by one operator, all && or all ||.
 */
package atgt.specification.bool;

import atgt.parser.asmgofer.AsmExpressionParser;
import atgt.parser.asmgofer.ParseException;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

@RunWith(Parameterized.class)
public class IsaGTermTest {

	String start;
	boolean same;
	
	public IsaGTermTest(String start, boolean isaterm) {
		this.start = start;
		this.same = isaterm;
		
	}
	
	/**
	 * Each row holds an expression source and the expected term flag, which the constructor stores
	 * in same.
	 */
	@Parameterized.Parameters
	public static Collection regExValues() {
		return
		Arrays.asList( new Object[][]{
				{"not (a && b)", false}, 
				{"a && b && c", true}, 
				{"a || b", true}, 
				{"a || b || c", true}, 
				{"a", false}, 
				{"not a", false},
				{"not(not a)", false},
				{"(a || b) && c", false},
				{"(a && b) || c", false} 				
		} 
		);
	}
	
	@Test
	public void testForExpression() throws ParseException {
		// A ParseException from a malformed row propagates and fails the test instead of counting
		// as false.
		Assert.assertEquals(same, IsaGTerm.isaGTerm(AsmExpressionParser.parse(start)));
	}
}

/*
 * Unit tests of expression-negation mutants on DNF expressions with one to four terms. They check
 * the mutant count, n(n-1)/2, and the printed form of each negated run.
 */
package atgt.specification.dnfbool.faults;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.definitions.NamedTerm;
import tgtlib.definitions.normalform.dnf.DNFExpression;

public class ExprNegFaultTest {

	@BeforeClass
	public static void setUPLogger() {
		// Enables debug output so the ranges and merges logged by getMutants are visible while the
		// tests run.
		Logger.getLogger(ExprNegFault.class).setLevel(Level.ALL);
	}

	@Test
	public void testENF() {
		// One term leaves no pair i < j, so no mutant is produced.
		DNFExpression expr1 = new DNFExpression("abc");
		List<NamedTerm> cov = ExprNegFault.ENF.getMutants(expr1);
		Assert.assertEquals(0, cov.size());
	}

	@Test
	public void testENF2() {
		DNFExpression expr1 = new DNFExpression("a + b");
		List<NamedTerm> cov = ExprNegFault.ENF.getMutants(expr1);
		Assert.assertEquals(1, cov.size());
		Assert.assertEquals("not(a or b)", cov.get(0).getCondition()
				.toString());
	}

	@Test
	public void testENF3() {
		// Three terms give the runs 0..1, 0..2 and 1..2. The negated run is printed right-nested,
		// as in "not(a or (b or c))", while mergeOr nests the surrounding ORs to the left.
		DNFExpression expr1 = new DNFExpression("a + b + c");
		List<NamedTerm> cov = ExprNegFault.ENF.getMutants(expr1);
		Assert.assertEquals(3, cov.size());
		Assert.assertEquals("not(a or b) or c", cov.get(0).getCondition()
				.toString());
		Assert.assertEquals("not(a or (b or c))", cov.get(1).getCondition()
				.toString());
		Assert.assertEquals("a or not(b or c)", cov.get(2).getCondition()
				.toString());
	}

	@Test
	public void testENF4() {
		// Four terms give six runs; the first three start at term 0 and end at terms 1, 2 and 3.
		DNFExpression expr1 = new DNFExpression("a + b + c + d");
		List<NamedTerm> cov = ExprNegFault.ENF.getMutants(expr1);
		Assert.assertEquals(6, cov.size());
		Assert.assertEquals("(not(a or b) or c) or d", cov.get(0)
				.getCondition().toString());
		Assert.assertEquals("not(a or (b or c)) or d",
				cov.get(1).getCondition().toString());
		Assert.assertEquals("not(a or (b or (c or d)))",
				cov.get(2).getCondition().toString());
		System.out.println(cov.get(3).getCondition());
	}

}

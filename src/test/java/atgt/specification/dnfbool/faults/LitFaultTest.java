/*
 * Unit tests of the DNF literal faults: insertion, replacement, omission and negation. They assert
 * mutant counts and, where given, exact names and rendered conditions for small expressions.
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

public class LitFaultTest {

	@BeforeClass
	public static void setUPLogger() {
		// Enables debug logging for the insertion builder during these tests.
		Logger.getLogger(LitInsFault.class).setLevel(Level.ALL);
	}
	@Test
	public void testLIF1() {
		// Term 1 lacks d and e (4 mutants) and term 2 lacks a, b and c (6 mutants), which gives
		// 10.
		DNFExpression expr1 = new DNFExpression("abc + de");
		List<NamedTerm> mutants = LitInsFault.LIF.getMutants(expr1);
		Assert.assertEquals(10, mutants.size());
		Assert.assertEquals("abcd + de", mutants.get(0).getCondition().toString());
	}

	@Test
	public void testLIF2() {
		// A single term already holds every literal, so nothing can be inserted.
		DNFExpression expr1 = new DNFExpression("abc");
		List<NamedTerm> mutants = LitInsFault.LIF.getMutants(expr1);
		Assert.assertEquals(0, mutants.size());
	}

	@Test
	public void testLIF3() {
		DNFExpression expr1 = new DNFExpression("a + b");
		List<NamedTerm> mutants = LitInsFault.LIF.getMutants(expr1);
		Assert.assertEquals(4, mutants.size());
		// Each term receives the other variable, plain then negated, and names use the 1-based
		// term index.
		Assert.assertEquals("[<LIF1b, ab + b>, <LIF1!b, a!b + b>, <LIF2a, a + ba>, <LIF2!a, a + b!a>]", mutants.toString());
	}
	@Test
	public void testLIF4() {
		// The second term already uses a (negated) and b, so only the first term is mutated.
		DNFExpression expr1 = new DNFExpression("a + !ab");
		List<NamedTerm> mutants = LitInsFault.LIF.getMutants(expr1);
		Assert.assertEquals(2, mutants.size());
		Assert.assertEquals("[<LIF1b, ab + !ab>, <LIF1!b, a!b + !ab>]", mutants.toString());
	}

	@Test
	public void testLRF() {
		DNFExpression expr1 = new DNFExpression("abc + de");
		List<NamedTerm> mutants = LitRefFault.LRF.getMutants(expr1);
		Assert.assertEquals(24, mutants.size());
		System.out.println(mutants.toString());
	}

	@Test
	public void testLRF2() {
		DNFExpression expr1 = new DNFExpression("a + b");
		List<NamedTerm> mutants = LitRefFault.LRF.getMutants(expr1);
		Assert.assertEquals(4, mutants.size());
		// The expected list shows each literal of a term replaced by another variable, plain and
		// then negated. Names combine the term index, the old literal and the new one.
		Assert.assertEquals("[<LRF1a_b, b + b>, <LRF1a_!b, !b + b>, <LRF2b_a, a + a>, <LRF2b_!a, a + !a>]",
				mutants.toString());
	}

	@Test
	public void testLRF3() {
		DNFExpression expr1 = new DNFExpression("ab");
		List<NamedTerm> mutants = LitRefFault.LRF.getMutants(expr1);
		// A single term over a and b yields no replacement mutants.
		Assert.assertEquals(0, mutants.size());
	}

	@Test
	public void testLOF1() {
		DNFExpression expr1 = new DNFExpression("ab + !ac");
		List<NamedTerm> cov = LitOmFault.LOF.getMutants(expr1);
		Assert.assertEquals(4, cov.size());
		// Each literal is dropped from its term in turn, and the name records the dropped literal
		// including its sign.
		Assert.assertEquals("[<LOF1a, b + !ac>, <LOF1b, a + !ac>, <LOF2!a, ab + c>, <LOF2c, ab + !a>]", cov.toString());
	}

	@Test
	public void testLOF2() {
		DNFExpression expr1 = new DNFExpression("ab");
		List<NamedTerm> cov = LitOmFault.LOF.getMutants(expr1);
		Assert.assertEquals(2, cov.size());
		Assert.assertEquals("[<LOF1a, b>, <LOF1b, a>]", cov.toString());
	}

	@Test
	public void testLOF3() {
		DNFExpression expr1 = new DNFExpression("a");
		List<NamedTerm> cov = LitOmFault.LOF.getMutants(expr1);
		// A single-literal expression yields no omission mutants.
		Assert.assertEquals(0, cov.size());
	}

	@Test
	public void testLNF1() {
		DNFExpression expr1 = new DNFExpression("a");
		List<NamedTerm> cov = LitNegFault.LNF.getMutants(expr1);
		Assert.assertEquals(1, cov.size());
		// Negation flips one literal per mutant.
		Assert.assertEquals("!a", cov.get(0).getCondition().toString());
	}

	@Test
	public void testLNF2() {
		DNFExpression expr1 = new DNFExpression("ab");
		List<NamedTerm> cov = LitNegFault.LNF.getMutants(expr1);
		Assert.assertEquals(2, cov.size());
		Assert.assertEquals("!ab", cov.get(0).getCondition().toString());
		Assert.assertEquals("a!b", cov.get(1).getCondition().toString());

	}

	@Test
	public void testLNF3() {
		DNFExpression expr1 = new DNFExpression("a + b");
		List<NamedTerm> cov = LitNegFault.LNF.getMutants(expr1);
		Assert.assertEquals(2, cov.size());
		Assert.assertEquals("!a + b", cov.get(0).getCondition().toString());
		Assert.assertEquals("a + !b", cov.get(1).getCondition().toString());

	}

	@Test
	public void testLNF4() {
		DNFExpression expr1 = new DNFExpression("ab + cd");
		List<NamedTerm> cov = LitNegFault.LNF.getMutants(expr1);
		Assert.assertEquals(4, cov.size());
		Assert.assertEquals("[<LNF1_a, !ab + cd>, <LNF1_b, a!b + cd>, <LNF2_c, ab + !cd>, <LNF2_d, ab + c!d>]",
				cov.toString());
	}

	@Test
	public void testLNF5() {
		DNFExpression expr1 = new DNFExpression("!ab + c!d");
		List<NamedTerm> cov = LitNegFault.LNF.getMutants(expr1);
		Assert.assertEquals(4, cov.size());
		// Already-negated literals are turned back to plain, and the name keeps the literal as it
		// appeared in the input.
		Assert.assertEquals("[<LNF1_!a, ab + c!d>, <LNF1_b, !a!b + c!d>, <LNF2_c, !ab + !c!d>, <LNF2_!d, !ab + cd>]",
				cov.toString());
	}
}

/*
 * Checks that each of three CNF converters gives clauses with the same models as the source
 * formula on the original variables, by listing every assignment on both sides. Auxiliary
 * variables that a conversion adds are projected away by masking, so the comparison is made only
 * over the formula's own variables. It also checks that two conversions by one converter can be
 * joined, and the DIMACS text for the default and for a given variable order.
 */
package tgtlib.definitions.normalform.cnf;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.BooleanVar;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.expression.visitors.IDExprCollector;

public class CNFExprConverterTest {

	/**
	 * The formulas include a tautology, a contradiction and the constants true and false, so empty
	 * and full model sets are compared too.
	 */
	private static final String[] FORMULAS = { "(a or not b) and (c xor a)", "a implies (b == c)",
			"not((a and b) or c) xor (b or not a)", "a xor not a", "(a or not a) and b", "a and not a",
			"(a xor false) or (b and true)", "(a or not true) and (not false xor b)", "not (a implies b) or (c != not a)" };

	private static final CNFExprConverter.CNFExprConverterFactory[] CONVERTERS = { CNFExprConverterNaive.instance,
			CNFExprConverterTseitinNoIscas.instance, CNFExprConverterTseitinViaIscas.instance };

	/**
	 * The assignments (bit i = variable i+1) of the first n variables that extend to a model of all
	 * the clauses, by trying every assignment of every variable.
	 */
	private static Set<Integer> models(List<int[]> clauses, int nVars, int n) {
		// Tries every one of the 2^nVars assignments, so the cost doubles with each auxiliary
		// variable.
		Set<Integer> result = new HashSet<Integer>();
		for (int m = 0; m < 1 << nVars; m++) {
			boolean sat = true;
			for (int[] c : clauses) {
				boolean cs = false;
				for (int l : c)
					cs |= ((m >> (Math.abs(l) - 1) & 1) == 1) == l > 0;
				sat &= cs;
			}
			// Keeps the low n bits, dropping auxiliary variables: with n = 2, m = 0b110 is
			// recorded as 0b10. This relies on the n given variables taking ids 1 to n.
			if (sat) result.add(m & ((1 << n) - 1));
		}
		return result;
	}

	/**
	 * Uses the same bit layout as the clause version (bit i is vars.get(i)), so the two model sets
	 * are directly comparable.
	 */
	private static Set<Integer> models(Expression e, List<BooleanVar> vars) {
		Set<Integer> result = new HashSet<Integer>();
		for (int m = 0; m < 1 << vars.size(); m++) {
			Map<BooleanVar, String> state = new HashMap<BooleanVar, String>();
			for (int i = 0; i < vars.size(); i++)
				state.put(vars.get(i), Boolean.toString((m >> i & 1) == 1));
			if (new ExpressionEvaluator(state).evaluate(e)) result.add(m);
		}
		return result;
	}

	@Test
	public void testModelsAreTheFormulaModels() throws ParseException {
		for (String f : FORMULAS) {
			Expression e = ExpressionParser.parseAsNewBooleanExpression(f);
			List<BooleanVar> vars = IDExprCollector.getBoolVarsFromId(e);
			for (CNFExprConverter.CNFExprConverterFactory conv : CONVERTERS) {
				// Passing vars fixes the id order, so variable i of vars is DIMACS id i+1.
				Dimacs d = conv.getCNFExprConverter().getCNF(e).toDimacs(vars);
				// The enumeration covers all ids, auxiliary ones included, and the result is then
				// projected to vars.size() bits.
				assertEquals(f + " with " + d, models(e, vars), models(d.getClauses(), d.getIDs().size(), vars.size()));
			}
		}
	}

	/** Clauses of two conversions by one converter can go to one solver: their aux ids differ. */
	@Test
	public void testTwoConversionsOfOneConverter() throws ParseException {
		Expression e1 = ExpressionParser.parseAsNewBooleanExpression("a or b");
		Expression e2 = ExpressionParser.parseAsNewBooleanExpression("not (a and b)");
		// The variables come from e1 alone; this works because e2 uses the same a and b.
		List<BooleanVar> vars = IDExprCollector.getBoolVarsFromId(e1);
		for (CNFExprConverter.CNFExprConverterFactory conv : CONVERTERS) {
			CNFExprConverter c = conv.getCNFExprConverter();
			Dimacs d1 = c.getCNF(e1).toDimacs(vars);
			Dimacs d2 = c.getCNF(e2).toDimacs(vars);
			List<int[]> clauses = new ArrayList<int[]>(d1.getClauses());
			clauses.addAll(d2.getClauses());
			Expression both = ExpressionParser.parseAsNewBooleanExpression("a xor b");
			// The conjunction of a or b and not (a and b) is a xor b. The id count of d2 bounds
			// the enumeration, so every id in either clause list must fall within it.
			assertEquals(models(both, vars), models(clauses, d2.getIDs().size(), vars.size()));
		}
	}

	@Test
	public void testDimacsText() throws ParseException {
		Expression e = ExpressionParser.parseAsNewBooleanExpression("(a or not b) and c");
		CNFExpression cnf = CNFExprConverterNaive.instance.getCNFExprConverter().getCNF(e);
		// Two variables appear in the clauses, but the header says 3. The naive converter turns a
		// or not b into "1 -2" and c into "3".
		assertEquals("p cnf 3 2\n1 -2 0\n3 0\n", cnf.toDimacs().toString());
		List<BooleanVar> vars = IDExprCollector.getBoolVarsFromId(ExpressionParser.parseAsNewBooleanExpression("d and c and b and a"));
		// With the order d, c, b, a, a becomes 4, b becomes 3 and c becomes 2, so a or not b
		// prints as "4 -3". The header counts 4 variables even though d is absent.
		Dimacs d = cnf.toDimacs(vars);
		assertEquals("p cnf 4 2\n4 -3 0\n2 0\n", d.toString());
		// getIDs is zero-based: index 1 holds the variable with id 2.
		assertEquals("c", d.getIDs().get(1).getIdString());
	}
}

/*
 * Turns Boolean expressions into ISCAS text with FromExpressionToIscas and either checks the
 * translator's variable and bit counts or writes the text to "inputFile" and runs BelbetraExec to
 * check the returned model. parse stores the expression and translator in fields that exec and
 * checkIscasModel read afterwards, so parse must run before either of them. exec yields null when
 * the solver output has no "s SATISFIABLE" line.
 */
package belbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.iscas.FromExpressionToIscas;
import tgtlib.definitions.normalform.iscas.Var;

/**
 * These tests invoke the belbetra-iscas executable and write "inputFile" and "outputFileBelbetra" in
 * the working directory.
 */
public class TestTranslator {

	private String iscasStr;
	/**
	 * Set by each parse call and read by exec and checkIscasModel, so it always belongs to the
	 * most recent expression.
	 */
	private FromExpressionToIscas f;
	private Expression exp;

	@BeforeClass
	public static void init() {
		// Runs once before all tests; the test methods never call these loggers themselves.
		Logger.getLogger(BelbetraModelGenExec.class).setLevel(Level.DEBUG);
		Logger.getLogger(BelbetraModelGen.class).setLevel(Level.DEBUG);
	}

	/**
	 * A ParseException fails the test at once. Otherwise getBits runs on the expression before the
	 * ISCAS text is printed or read.
	 */
	private void parse(String spec) {
		exp = null;
		try {
			exp = ExpressionParser.parseAsNewBooleanExpression(spec);
		} catch (ParseException e) {
			e.printStackTrace();
			fail("ParseException");
		}

		f = new FromExpressionToIscas();
		f.getBits(exp);

		System.out.println(f.getIscas());
	}

	/**
	 * isSat deletes "inputFile" and readModel deletes "outputFileBelbetra", so a satisfiable run
	 * leaves neither file behind.
	 */
	private Map<String, Boolean> exec(String spec) {
		parse(spec);

		iscasStr = f.getIscas();
		// write file
		File inputFile = new File("inputFile");
		FileWriter wr;
		try {
			wr = new FileWriter(inputFile);
			wr.write(iscasStr);
			wr.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new Error("IOException");
		}

		// execute Belbetra
		BelbetraExec n = new BelbetraExec("inputFile", "outputFileBelbetra");
		// readModel throws unless isSat ran first, and it is only called on the satisfiable
		// branch.
		if (n.isSat()) {
			Map<String, Boolean> model = n.readModel();
			System.out.println(model);
			return model;
		} else
			return null;
	}

	/**
	 * numBits counts getBits and getNotVars together. For example, test13 expects 4 for "not a xor
	 * not b && b".
	 */
	private void checkIscasModel(List<String> vars, int numBits) {
		assertEquals(vars.size(), f.getVars().size());
		for (String var : vars) {
			assertTrue(f.getVars().contains(new Var(var)));
		}
		assertEquals(numBits, f.getBits().size() + f.getNotVars().size());
	}

	@Test
	public void test01() {
		Map<String, Boolean> model = exec("a && b || (b || c)");
		assertNotNull(model);
		// Unboxing throws NullPointerException if the solver's model omits a variable.
		boolean a = model.get("a");
		boolean b = model.get("b");
		boolean c = model.get("c");
		assertTrue(a && b || b || c);
		// A model with all three variables false would falsify the formula, so it can never be
		// returned.
		assertFalse(!a && !b && !c);
	}

	@Test
	public void test02() {
		Map<String, Boolean> model = exec("a && b || b && a");
		assertTrue(model.get("a"));
		assertTrue(model.get("b"));
	}

	@Test
	public void test03() {
		Map<String, Boolean> model = exec("a");
		assertTrue(model.get("a"));
	}

	@Test
	public void test04() {
		Map<String, Boolean> model = exec("not a");
		assertFalse(model.get("a"));
	}

	@Test
	public void test05() {
		Map<String, Boolean> model = exec("a xor b");
		assertTrue(model.get("a") && !model.get("b") || !model.get("a") && model.get("b"));
	}

	@Test
	public void test06() {
		Map<String, Boolean> model = exec("(a xor b) && (b xor a)");
		assertTrue(model.get("a") && !model.get("b") || !model.get("a") && model.get("b"));
	}

	@Test
	public void test07() {
		Map<String, Boolean> model = exec("((a && c) xor (c && a)) && ((c && a) xor (a && c))"
				+ " && ((a && c) xor (a && c)) && ((c && a) xor (c && a))");
		// Each conjunct is a xor of two equal terms (a && c and c && a), which is always false, so
		// the formula is unsatisfiable and exec returns null.
		assertNull(model);
	}

	@Test
	public void test08() {
		parse("not a");

		List<String> vars = new ArrayList<String>();
		vars.add("a");
		checkIscasModel(vars, 1);
	}

	@Test
	public void test09() {
		parse("a && b");

		List<String> vars = new ArrayList<String>();
		vars.add("a");
		vars.add("b");
		checkIscasModel(vars, 1);
	}

	@Test
	public void test10() {
		parse("a || b");

		List<String> vars = new ArrayList<String>();
		vars.add("a");
		vars.add("b");
		checkIscasModel(vars, 1);
	}

	@Test
	public void test11() {
		parse("a xor b");

		List<String> vars = new ArrayList<String>();
		vars.add("a");
		vars.add("b");
		checkIscasModel(vars, 1);
	}

	@Test
	public void test12() {
		parse("((a && c) xor (c && a)) && ((c && a) xor (a && c))" + " && ((a && c) xor (a && c)) && ((c && a) xor (c && a))");

		List<String> vars = new ArrayList<String>();
		vars.add("a");
		vars.add("c");
		// The expression is the unsatisfiable one from test07, translated without running the
		// solver.
		checkIscasModel(vars, 5);
	}

	@Test
	public void test13() {
		parse("not a xor not b && b");
		List<String> vars = new ArrayList<String>();
		vars.add("a");
		vars.add("b");
		checkIscasModel(vars, 4);
	}

	@Test
	public void test14() {
		parse("not a xor not b && not a || not b");
		List<String> vars = new ArrayList<String>();
		vars.add("a");
		vars.add("b");
		checkIscasModel(vars, 5);
	}
	
	@Test
	public void test15() {
		Map<String, Boolean> model = exec("(((not((((not((not(not(not((e_2 && e_1) && e_2))) || e_0) || e_2) || e_0) && e_1) && e_1) && e_1) || e_0) && e_2) && e_1) && e_2");
		// The outermost conjunction ends with "&& e_2", so every satisfying model sets e_2 true.
		assertTrue(model.get("e_2"));
	}

	@Test
	public void test16() {
		Map<String, Boolean> model = exec("(not((not((not e_2 || e_5) || e_1) && e_5) || e_0) && e_4) && e_1");
		// The formula ends with "&& e_1", so every satisfying model sets e_1 true.
		assertTrue(model.get("e_1"));
	}

}

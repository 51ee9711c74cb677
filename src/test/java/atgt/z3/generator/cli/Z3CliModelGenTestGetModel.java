/*
 * Runs getModelFor directly against the z3 executable using hand-written SMT-LIB commands:
 * integers with an uninterpreted function, declared enumeration datatypes, and booleans. Each test
 * prints the full output and requires only that it start with sat. Empty inputs and axioms are
 * passed because getModelFor reads neither.
 */
package atgt.z3.generator.cli;

import java.util.Arrays;
import java.util.Collections;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import tgtlib.generator.TestSequence4Test;

public class Z3CliModelGenTestGetModel {
	@BeforeClass
	public static void set() {
		Logger.getLogger(Z3CliModelGen.class).setLevel(Level.DEBUG);
	}

	@Test
	public void testModelExample() {
		Z3CliModelGen melbelioModelGen = new Z3CliModelGen(Collections.EMPTY_LIST, Collections.EMPTY_LIST, TestSequence4Test.factory);
		// f is declared but never defined, so z3 must choose an interpretation for it to satisfy
		// the second assertion.
		String[] cmds = {"(declare-const a Int)", "(declare-fun f (Int Bool) Int)", "(assert (> a 10))", "(assert (< (f a true) 100))"};
		StringBuffer model = melbelioModelGen.getModelFor(Arrays.asList(cmds));
		System.out.println(model);
		Assert.assertTrue(model.toString().startsWith("sat"));
	}

	@Test
	public void testModel1() {
		Z3CliModelGen melbelioModelGen = new Z3CliModelGen(Collections.EMPTY_LIST, Collections.EMPTY_LIST, TestSequence4Test.factory);
		// Each declare-datatypes line defines an enumeration sort whose constructors are its
		// values; stato stays unconstrained.
		String[] cmds = {
				"(declare-datatypes () ((Access LOOP ISDN PBX)))", 
				"(declare-datatypes () ((Billing CALLER COLLECT EIGHT_HUNDRED)))", 
				"(declare-datatypes () ((Stato SUCCESS BUSY BLOCKED)))", 
				"(declare-datatypes () ((CallType LOCALCALL LONGDISTANCE INTERNATIONAL)))",
				"(declare-const access Access)",
				"(declare-const billing Billing)",
				"(declare-const callType CallType)",
				"(declare-const stato Stato)",
				"(assert (and (= access LOOP) (= billing COLLECT)))",
				"(assert (=> (= billing COLLECT) (not (= callType INTERNATIONAL))))"
		};
		StringBuffer model = melbelioModelGen.getModelFor(Arrays.asList(cmds));
		System.out.println(model);
		Assert.assertTrue(model.toString().startsWith("sat"));
	}

	@Test
	public void testModelBoolean() {
		Z3CliModelGen melbelioModelGen = new Z3CliModelGen(Collections.EMPTY_LIST, Collections.EMPTY_LIST, TestSequence4Test.factory);
		// The same problem as testExecuteAndAnalyze2, a or b under the axiom a implies c, written
		// directly in SMT-LIB.
		String[] cmds = {
				"(declare-const a Bool)", 
				"(declare-const b Bool)", 
				"(declare-const c Bool)", 
				"(assert (or a b))",
				"(assert (=> a c))"
		};
		StringBuffer model = melbelioModelGen.getModelFor(Arrays.asList(cmds));
		System.out.println(model);
		Assert.assertTrue(model.toString().startsWith("sat"));
	}


}

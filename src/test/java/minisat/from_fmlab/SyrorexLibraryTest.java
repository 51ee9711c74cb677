/*
 * Drives the native binding directly, without the wrapper: each test makes a handle with mkSolver,
 * allocates variables with newVar, passes a clause as two wrapped int arrays plus their length,
 * calls solve, compares modelValue codes (1 true, -1 false) and ends with dispose. The two longer
 * tests add clauses step by step until the formula is unsatisfiable.
 */
package minisat.from_fmlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.IntBuffer;

import minisat.from_fmlab.SyrorexLibrary.Solver;

import org.junit.Test;

/**
 * JUnit tests for library <b>syrorex</b><br>
 */
public class SyrorexLibraryTest {
	/**
	 * Sign codes for the signs array: 0 keeps a literal and 1 negates it, matching Clause's
	 * true-means-negated flag after MinisatSolver.addClause converts it.
	 */
	final static int pos = 0;
	final static int neg = 1;

	@Test
	public void testSolverA() {
		SyrorexLibrary minisat = SyrorexLibrary.INSTANCE;
		Solver solver = minisat.mkSolver();
		int a = minisat.newVar(solver);
		int[] vars = new int[] {a};
		int[] signs = new int[] {pos};
		minisat.addClause(solver, IntBuffer.wrap(vars), IntBuffer.wrap(signs), vars.length);
		boolean solve = minisat.solve(solver);
		assertTrue(solve);
		// The unit clause {a} with sign pos must leave a true, code 1.
		assertEquals(1, minisat.modelValue(solver, a));
		minisat.dispose(solver);
	}
	@Test
	public void testSolverNA() {
		SyrorexLibrary minisat = SyrorexLibrary.INSTANCE;
		Solver solver = minisat.mkSolver();
		int a = minisat.newVar(solver);
		int[] vars = new int[] {a};
		int[] signs = new int[] {neg};
		minisat.addClause(solver, IntBuffer.wrap(vars), IntBuffer.wrap(signs), vars.length);
		boolean solve = minisat.solve(solver);
		assertTrue(solve);
		// With sign neg the unit clause is -a, so a is reported as -1.
		assertEquals(-1, minisat.modelValue(solver, a));
		minisat.dispose(solver);
	}
	@Test
	public void testSolverAorB() {
		SyrorexLibrary minisat = SyrorexLibrary.INSTANCE;
		Solver solver = minisat.mkSolver();
		int a = minisat.newVar(solver);
		int b = minisat.newVar(solver);
		int[] vars = new int[] {a, b};
		int[] signs = new int[] {pos, pos};
		minisat.addClause(solver, IntBuffer.wrap(vars), IntBuffer.wrap(signs), vars.length);
		boolean solve = minisat.solve(solver);
		assertTrue(solve);
		// a||b has three models, so only one of the two needs to be true.
		assertTrue(1 == minisat.modelValue(solver, a) || 1 == minisat.modelValue(solver, b));
		minisat.dispose(solver);
	}
	@Test
	public void testSolverAimpliesB() {
		SyrorexLibrary minisat = SyrorexLibrary.INSTANCE;
		Solver solver = minisat.mkSolver();
		int a = minisat.newVar(solver);
		int b = minisat.newVar(solver);
		System.out.println("a: "+a+" b :"+b);
		int[] vars = new int[] {a, b};
		// vars {a,b} with signs {neg,pos} encode -a||b, that is a implies b.
		int[] signs = new int[] { neg, pos};
		/* a <= b */
		minisat.addClause(solver, IntBuffer.wrap(vars), IntBuffer.wrap(signs), vars.length);
		boolean solve = minisat.solve(solver);
		assertTrue(solve);
		System.out.println("a<-" + minisat.modelValue(solver, a) +" b<-" + minisat.modelValue(solver, b));
		// modelValueOriginal is printed next to modelValue but never asserted.
		System.out.println("ORIGINAL ::: a<-" + minisat.modelValueOriginal(solver, a) +" b<-" + minisat.modelValueOriginal(solver, b));
		assertTrue(-1 == minisat.modelValue(solver, a) || 1 == minisat.modelValue(solver, b));
		// Add a
		vars = new int[] {a};
		signs = new int[] {pos};
		minisat.addClause(solver, IntBuffer.wrap(vars), IntBuffer.wrap(signs), vars.length);
		solve = minisat.solve(solver);
		assertTrue(solve);
		// Once unit a is added, -a||b can only hold with b true, so both report 1.
		assertTrue(1 == minisat.modelValue(solver, a));
		assertTrue(1 == minisat.modelValue(solver, b));
		System.out.println("a<-" + minisat.modelValue(solver, a) +" b<-" + minisat.modelValue(solver, b));
		// Add ~b => false
		vars = new int[] {b};
		signs = new int[] {neg};
		// Unit -b contradicts a together with a implies b, so solve must return false.
		minisat.addClause(solver, IntBuffer.wrap(vars), IntBuffer.wrap(signs), vars.length);
		solve = minisat.solve(solver);
		assertFalse(solve);		
		System.out.println(solve);
		System.out.println("a<-" + minisat.modelValue(solver, a) +" b<-" + minisat.modelValue(solver, b));
		minisat.dispose(solver);
	}
	@Test
	public void testSolver() {
		SyrorexLibrary minisat = SyrorexLibrary.INSTANCE;
		Solver solver = minisat.mkSolver();
		int a = minisat.newVar(solver);
		int b = minisat.newVar(solver);
		System.out.println("a: "+a+" b :"+b);
		int[] vars = new int[] {a, b};
		// Signs {pos,neg} encode a||-b, that is b implies a.
		int[] signs = new int[] { pos, neg};
		/* b <= a */
		minisat.addClause(solver, IntBuffer.wrap(vars), IntBuffer.wrap(signs), vars.length);
		boolean solve = minisat.solve(solver);
		assertTrue(solve);
		System.out.println("a<-" + minisat.modelValue(solver, a) +" b<-" + minisat.modelValue(solver, b));
		System.out.println("ORIGINAL ::: a<-" + minisat.modelValueOriginal(solver, a) +" b<-" + minisat.modelValueOriginal(solver, b));
		// Add ~a
		vars = new int[] {a};
		signs = new int[] {neg};
		minisat.addClause(solver, IntBuffer.wrap(vars), IntBuffer.wrap(signs), vars.length);
		solve = minisat.solve(solver);
		// With -a added, a||-b forces b false, and the formula is still satisfiable.
		assertTrue(solve);
		System.out.println("a<-" + minisat.modelValue(solver, a) +" b<-" + minisat.modelValue(solver, b));
		// Add b => false
		vars = new int[] {b};
		signs = new int[] {pos};
		minisat.addClause(solver, IntBuffer.wrap(vars), IntBuffer.wrap(signs), vars.length);
		solve = minisat.solve(solver);
		// Adding unit b clashes with b being forced false, so solve returns false.
		assertFalse(solve);		
		System.out.println(solve);
		System.out.println("a<-" + minisat.modelValue(solver, a) +" b<-" + minisat.modelValue(solver, b));
		minisat.dispose(solver);
	}
	
	
}

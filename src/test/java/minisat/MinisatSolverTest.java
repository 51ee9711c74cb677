/*
 * Runs the MinisatSolver wrapper on small formulas over one or two fresh variables. Each test
 * builds a Clause with addLit (true negates), solves, and checks modelValue against what the
 * clauses force. Two tests add a clause after a first solve, so they depend on earlier clauses
 * still holding in the next call.
 */
package minisat;

import static org.junit.Assert.assertTrue;

import minisat.MinisatSolver.l_bool;

import org.junit.Test;

public class MinisatSolverTest {
	@Test
	public void testMinisatSolverImplies(){
		MinisatSolver s = new MinisatSolver();
		int a = s.newVariable();
		int b = s.newVariable();
		// (-a || b)
		Clause naorb = new Clause();
		naorb.addLit(a, true);
		naorb.addLit(b, false);
		s.addClause(naorb);
		System.out.println(" a"+a+" b "+b);
		assertTrue(s.solve());
		System.out.println(s.modelValue(a));
		System.out.println(s.modelValue(b));
		// Only the disjunction is checked, because -a||b has several models, such as a false with
		// b either value.
		assertTrue(s.modelValue(a) == l_bool.l_false || s.modelValue(b) == l_bool.l_true);
		// a
		Clause ac = new Clause();
		ac.addLit(a, false);
		s.addClause(ac);
		assertTrue(s.solve());
		// Adding unit a on top of -a||b forces a true, and through the implication b true.
		assertTrue(s.modelValue(a) == l_bool.l_true);
		assertTrue(s.modelValue(b) == l_bool.l_true);
	}
	@Test
	public void testMinisatSolverAAndB(){
		MinisatSolver s = new MinisatSolver();
		int a = s.newVariable();
		int b = s.newVariable();
		// a 
		Clause ac = new Clause();
		ac.addLit(a, false);
		s.addClause(ac);
		assertTrue(s.solve());
		// With only unit a added, b may take either value, so this check passes through a alone.
		assertTrue(s.modelValue(a) == l_bool.l_true || s.modelValue(b) == l_bool.l_true);
		// b 
		Clause bc = new Clause();
		bc.addLit(b, false);
		s.addClause(bc);
		assertTrue(s.solve());
		assertTrue(s.modelValue(a) == l_bool.l_true);
		assertTrue(s.modelValue(b) == l_bool.l_true);
		
	}
	@Test
	public void testMinisatSolverAorB(){
		MinisatSolver s = new MinisatSolver();
		int a = s.newVariable();
		int b = s.newVariable();
		Clause aorb = new Clause();
		aorb.addLit(a, false);
		aorb.addLit(b, false);
		s.addClause(aorb);
		assertTrue(s.solve());
		assertTrue(s.modelValue(a) == l_bool.l_true || s.modelValue(b) == l_bool.l_true);
	}
	@Test
	public void testMinisatSolverNotAOrnotB(){
		MinisatSolver s = new MinisatSolver();
		int a = s.newVariable();
		int b = s.newVariable();
		Clause aorb = new Clause();
		aorb.addLit(a, true);
		aorb.addLit(b, true);
		s.addClause(aorb);
		assertTrue(s.solve());
		// Either variable may be the false one, and the assertion accepts both.
		assertTrue(s.modelValue(a) == l_bool.l_false || s.modelValue(b) == l_bool.l_false);
	}
	@Test
	public void testMinisatSolverA(){
		MinisatSolver s = new MinisatSolver();
		int a = s.newVariable();
		Clause ac = new Clause();
		ac.addLit(a, false);
		s.addClause(ac);
		assertTrue(s.solve());
		assertTrue(s.modelValue(a) == l_bool.l_true);
	}
	@Test
	public void testMinisatSolvernotA(){
		MinisatSolver s = new MinisatSolver();
		int a = s.newVariable();
		Clause ac = new Clause();
		ac.addLit(a, true);
		s.addClause(ac);
		assertTrue(s.solve());
		// A single negated literal forces a to l_false.
		assertTrue(s.modelValue(a) == l_bool.l_false);
	}
}

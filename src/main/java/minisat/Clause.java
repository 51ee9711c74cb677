/*
 * Collects literals in insertion order; MinisatSolver.addClause iterates them into parallel
 * variable and sign arrays for the native call.
 */
package minisat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Clause implements Iterable<Lit>{
	List<Lit> clause;
	public Clause() {
		clause = new ArrayList<Lit>();
	}
	/**
	 * A true sign negates the literal, and repeated literals are kept.
	 */
	public void addLit(int var, boolean sign){
		assert var >= 0;
		clause.add(new Lit(var, sign));
	}
	public int size(){
		return clause.size();
	}
	
	public Iterator<Lit> iterator(){
		return clause.iterator();
	}
	public String toString(){
		return clause.toString();
		
	}
}

package minisat;

/**
 * One literal: a solver variable index and whether it appears negated.
 */
class Lit{
	int var;
	boolean sign; // true for a negated literal
	public Lit(int v, boolean s){
		var = v; sign = s;
	}
	public String toString(){
		// Positive literals print with a trailing space after the plus sign.
		return (sign?"-":"+ ")+var;
	}
}

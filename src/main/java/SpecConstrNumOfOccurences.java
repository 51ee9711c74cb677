/**
 * Utility class to keep the expression, the constraint and their number of occurrences
 */
class SpecConstrNumOfOccurences {
	private String exp;
	private String constr;
	private int numOfOcc;
	
	public SpecConstrNumOfOccurences(String exp, String constr, int numOfOcc) {
			this.exp = exp;
			this.constr = constr;
			this.numOfOcc = numOfOcc;
	}

	public String getExp(){
		return exp; 
	}

	public String getConstr(){
		return constr; 
	}

	public int getNumOfOcc(){
		return numOfOcc; 
	}
	
	@Override
	public String toString(){
		return numOfOcc + "\t" + toStringSimple();
	}
	
	public String toStringSimple(){
		return exp + "\t" + constr;
	}
	
	
}

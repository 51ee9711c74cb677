/*
 * Every constructor and method here throws an Error as soon as it runs, before doing any work, so
 * no instance can be created and both the JUnit test and main end with that Error instead of
 * producing results.
 */
import org.junit.Test;

import tgtlib.definitions.expression.parser.ParseException;

public class MinMUMCUTexperiment {
	public MinMUMCUTexperiment(){
		throw new Error("Unresolved compilation problem: \n\tThe type org.apache.http.client.ClientProtocolException cannot be resolved. It is indirectly referenced from required .class files\n");
	}
	
	public static void main(String[] args){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	@Test
	public void forDNFExpressions() throws ParseException{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private String getGFSpec(String exp) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static void forGFexpressions() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static void activatelogging() {
		throw new Error("Unresolved compilation problem: \n");
	}

}

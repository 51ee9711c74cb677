/*
 * Checks that the shared GetSpecNvarDepth visitor reports identifier counts and depths that fit
 * each random spec's name, and prints those figures for the GF case studies. Each check visits
 * first and reads the getters afterwards.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ExpressionParser;
import tgtlib.definitions.expression.parser.ParseException;

public class GetSpecNvarDepthTest {
	
	private static GetSpecNvarDepth visitor = GetSpecNvarDepth.instance; 

	/**
	 * The identifier count must lie between 1 and nVar inclusive, while the depth must match
	 * exactly.
	 */
	private void testVisit(int nVar, int depth, Expression expr){
		visitor.visit(expr);
		Assert.assertTrue(expr.toString(), visitor.getNumOfIds()>0);
		Assert.assertTrue(expr.toString(), visitor.getNumOfIds()<=nVar);
		Assert.assertEquals(expr.toString(), depth,  visitor.getDepth() );
	}
	
	
	@Test 
	public void testRandomSpecs() throws NumberFormatException, IOException, ParseException{		
		BufferedReader br = new BufferedReader(new FileReader(new File("specs/randomSpecsOrig.txt")));

		try {
			String line;
			while ((line=br.readLine())!=null){
				String[] spec = line.split("\t");
				// The name's underscore-separated parts give nVar at index 1 and depth at index 2,
				// e.g. a name r_5_3 yields 5 and 3; the expression is the second tab-separated
				// field.
				String[] specName = spec[0].split("_");
				int nVar = Integer.parseInt(specName[1]);
				int depth = Integer.parseInt(specName[2]);
				testVisit(nVar, depth, ExpressionParser.parseAsNewBooleanExpression(spec[1]));
			}
		} finally {
			// Closing in finally releases the file even when parsing or an assertion fails.
			br.close();
		}
		
	}
	
	@Test 
	public void getTacasGFNvarDepth() throws NumberFormatException, IOException, ParseException{	
		System.out.println("spec\tnVar\tdepth\tdepth/nVar");
		for (String[] spec : TcasSpecs.tcasCaseStudiesGF()){
			visitor.visit(ExpressionParser.parseAsNewBooleanExpression(spec[1]));
			int nVar = visitor.getNumOfIds();
			int depth = visitor.getDepth();
			System.out.println(spec[0]+"\t"+nVar+"\t"+depth+"\t"+(double)depth/nVar );

		}
	}

}

/*
 * Compares three CNF converters on the same conditions: naive, Tseitin via Iscas and Tseitin
 * without Iscas. checkSpeed builds the test-predicate tree of each spec and converts every
 * condition with all three converters in turn. It adds up elapsed milliseconds and literal counts
 * per converter, then prints one tab-separated result row. The TCAS test feeds it the case-study
 * formulas, while the random methods feed it generated expressions.
 */
package renleria;

import atgt.parser.asmgofer.ParseException;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;

import galranor.coverage.fault.FaultCoverageBuilder;

import java.util.ArrayList;
import java.util.Collection;

import org.junit.Test;

import specifications.TcasSpecs;

import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.visitors.RandomLogicExpressionBuilder;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinViaIscas;
import tgtlib.definitions.normalform.cnf.CNFExpression;

public class ComparisonCNFtranslatorsTest {


	/**
	 * Times are summed from System.currentTimeMillis deltas around each conversion, so a
	 * conversion shorter than the clock tick adds 0. Each delta also includes the
	 * getLiterals().size() call.
	 */
	private void checkSpeed(Collection<GFBooleanSpec> specs) throws ParseException {
		long timeNaive = 0;
		long timeTseitin = 0;
		long timeTseitinNoIscas = 0;
		
		int nId1 = 0; 
		int nId2 = 0; 
		int nId3 = 0;
		
		for (GFBooleanSpec gfBool : specs) {
			BooleanCoverage tps = ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(gfBool);
			for (BoolTestCondition tp : tps.allTPs()) {
				Expression expression = tp.getCondition();
				
				long time = System.currentTimeMillis();
				CNFExpression res1 = CNFExprConverterNaive.instance.getCNFExprConverter().getCNF(expression);
				nId1 += res1.getLiterals().size();
				time = System.currentTimeMillis() - time;
				timeNaive += time;
				
				time = System.currentTimeMillis();
				CNFExpression res2 = CNFExprConverterTseitinViaIscas.instance.getCNFExprConverter().getCNF(expression);
				nId2 += res2.getLiterals().size();
				time = System.currentTimeMillis() - time;
				timeTseitin += time;
				
				time = System.currentTimeMillis();
				CNFExpression res3 = CNFExprConverterTseitinNoIscas.instance.getCNFExprConverter().getCNF(expression);
				nId3 += res3.getLiterals().size();
				time = System.currentTimeMillis() - time;
				timeTseitinNoIscas += time;
			}
		}
		
		
		// The row has eight columns. Both ratios divide by timeNaive, so if the naive total is 0
		// they print as Infinity or NaN under double division.
		System.out.println("timeNaive\ttimeTseitin\ttimeTseitinNoIscas\ttimeTseitin/timeNaive\ttimeTseitinNoIscas/timeNaive\tnIdNaive\tnIdTseitin\tnIdTseitinNoIscas");
		System.out.print(timeNaive + "\t" + timeTseitin + "\t" + timeTseitinNoIscas + "\t" 
							+ ((double)timeTseitin/timeNaive) + "\t" + ((double)timeTseitinNoIscas/timeNaive));
		System.out.println("\t" + nId1 + "\t" + nId2 + "\t" + nId3);
		
		System.out.println("(timeNaive - timeTseitinNoIscas)/timeNaive%");
		// Percentage saved by the no-Iscas converter relative to the naive one; for example,
		// timeNaive 200 and timeTseitinNoIscas 150 give (50 * 100) / 200 = 25.0.
		System.out.println((((double)(timeNaive - timeTseitinNoIscas))*100)/(double)timeNaive);
	}
	
	
	@Test
	public void testCNFtranslatorsSpeedTacas() throws tgtlib.definitions.expression.parser.ParseException, ParseException {
		
		FaultCoverageBuilder.setSimplifyXor(true);
		
		ArrayList<GFBooleanSpec> specs = new ArrayList<GFBooleanSpec>();
		
		for (String[] s : TcasSpecs.tcasCaseStudiesGF()) {
			// Only the formula s[1] is used; the spec is given no name.
			specs.add(GFBooleanSpec.buildGFBooleanSpec("", s[1], null));
		}
		
		checkSpeed(specs);
		
	}
	
	
	public void testCNFtranslatorsSpeedRandomWithoutXor() throws tgtlib.definitions.expression.parser.ParseException, ParseException {
		
		System.out.println("nId\tdepth\ttimeNaive\ttimeTseitin\tratio");
		
		for (int nId = 2; nId <= 10; nId++) {
			for (int depth = 2; depth <= 20; depth++) {
				testCNFtranslatorsSpeedRandom(nId, depth, false);
			}
		}
	}
	
	

	
	public void testCNFtranslatorsSpeedRandom(int nId, int depth, boolean includeXor) throws tgtlib.definitions.expression.parser.ParseException, ParseException {
		ArrayList<GFBooleanSpec> specs = new ArrayList<GFBooleanSpec>();
		
		RandomLogicExpressionBuilder rleb = new RandomLogicExpressionBuilder(nId, depth, false);
		// includeXor is a static field, so the value set here stays for any later builder as well.
		RandomLogicExpressionBuilder.includeXor = includeXor;
		for (int i = 0; i < 100; i++) {
			specs.add(new GFBooleanSpec("", rleb.next()));
		}
		
		// Printed without a newline, so nId and depth come before checkSpeed's first output line.
		System.out.print(nId + "\t" + depth +"\t");
		checkSpeed(specs);
	}
}

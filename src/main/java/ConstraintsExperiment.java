/*
 * Runs 21 rounds over each spec triple from TcasSpecs.specVersions, generating suites with SAT4j
 * for IGN, INC and VAL, then measures how many IGN and INC tests satisfy VAL's constraints.
 * evaluate takes this measurement for both the reduced collections and the full suites, using
 * VAL's coverage as the set of test predicates to check. The static block registers the collector
 * when the class loads, before main applies logging and options itself.
 */
import atgt.coverage.AsmTestCondition;
import atgt.coverage.CoverageInfoBuilder;
import atgt.coverage.TestCondition;
import atgt.coverage.tpstatus.TestConditionState;
import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.generator.testsuite.AsmTestSuiteGenerator;
import atgt.generator.testsuite.TestGeneratorCollectTP;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BoolTestSuite;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.CollectedBooleanTC;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;

import galranor.sat4j.generator.Sat4JTestGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;

import specifications.TcasSpecs;

import tgtlib.definitions.TestSuite;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.expression.type.Variable;
import tgtlib.definitions.expression.visitors.ExpressionEvaluator;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.reduction.TestSuiteRed;
import tgtlib.util.Pair;

import utils.GFGeneratorUtils;

public class ConstraintsExperiment {
	private static final Logger logger = Logger.getLogger(ConstraintsExperiment.class);
	
	static {
		// Maps BooleanCoverage to a collection iterator factory over TPBooleanCompatibleCollector
		// for all generation in this process.
		TPCompatibleCollector.collectorRegistrator
				.register(BooleanCoverage.class,
						TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
	}

	
	@BeforeClass
	public static void activatelogging() {
		Logger.getLogger(".").setLevel(Level.OFF);
		Logger.getLogger(AsmTestCondition.class).setLevel(Level.OFF);	
		Logger.getLogger(TestCondition.class).setLevel(Level.OFF);
		Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.OFF);
		Logger.getLogger(TPCompatibleCollector.class).setLevel(Level.OFF);
		Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.OFF);
		// Only this class keeps INFO level; the other listed loggers are switched off.
		Logger.getLogger(ConstraintsExperiment.class).setLevel(Level.INFO);
		Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
		Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
	}

	@BeforeClass
	public static void setOptions() {

		ATGToolPreferences.CollectTPS.setChecked(false);
	}

	public static void main(String[] args) throws ParseException {
		activatelogging();
		setOptions();	
		
		
		boolean monitoring = false;
			// i runs from 0 to 20 inclusive, so each spec triple is processed 21 times; the index
			// only labels output.
			for(int i=0; i<=20; i++) {
				for(String[][] specs : TcasSpecs.specVersions()) {
					GFBooleanSpec IGN = GFBooleanSpec.buildGFBooleanSpec(specs[0][0], specs[0][1],null);
					GFBooleanSpec INC = GFBooleanSpec.buildGFBooleanSpec(specs[1][0], specs[1][1],null);
					// Only the third spec of a triple is built with a third element, and its
					// getConstraints() is what evaluate checks tests against.
					GFBooleanSpec VAL = GFBooleanSpec.buildGFBooleanSpec(specs[2][0], specs[2][1],specs[2][2]);
					System.out.println("\nrun"+i+"**************\nrun\tname;\t solver;\tcollect;\tmonitoring;\tminimization;\tordering;\tsize;\ttime");
					String[] opts = new String[] { "run"+i };
					
					DNFBoolTool.SAT_SOLVER sat4j = DNFBoolTool.SAT_SOLVER.SAT4j;
					
					Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition, BoolTest>,Collection<BoolTest>>> resIGN = 
						GFGeneratorUtils.getTPTreeAndGenerate(IGN, sat4j, monitoring,
								CNFExprConverterNaive.instance,opts, ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
					
					System.out.println(resIGN.getFirst().accept(CoverageInfoBuilder.INSTANCE));
					
					Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition, BoolTest>,Collection<BoolTest>>> resINC= 
							GFGeneratorUtils.getTPTreeAndGenerate(INC, sat4j, monitoring,
									CNFExprConverterNaive.instance,opts, ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
					
					System.out.println(resINC.getFirst().accept(CoverageInfoBuilder.INSTANCE));
					
					Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition, BoolTest>,Collection<BoolTest>>> resVAL= 
							GFGeneratorUtils.getTPTreeAndGenerate(VAL, sat4j, monitoring,
									CNFExprConverterNaive.instance,opts, ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
					
					System.out.println(resVAL.getFirst().accept(CoverageInfoBuilder.INSTANCE));
					
					// Each evaluation prints on the labelled line: valid count, reduced count and
					// covered predicate count.
					System.out.print("\tIGN red "+IGN.getName());
					evaluate(resIGN.getSecond().getSecond(), VAL.getConstraints(),
							resVAL.getFirst());
					System.out.println();
					System.out.print("\tINC red "+ INC.getName());
					evaluate(resINC.getSecond().getSecond(), VAL.getConstraints(),
							resVAL.getFirst());
				
					System.out.println();
					System.out.print("\tIGN no red "+IGN.getName());
					// getSecond().getFirst() is the whole generated suite, while
					// getSecond().getSecond() above is the reduced collection.
					evaluate(resIGN.getSecond().getFirst().getTests(), VAL.getConstraints(),
							resVAL.getFirst());
					System.out.println();
					System.out.print("\tINC no red "+ INC.getName());
					evaluate(resINC.getSecond().getFirst().getTests(), VAL.getConstraints(),
							resVAL.getFirst());
				}
			}
	}

	/**
	 * Keeps the tests whose first state satisfies consts, reduces that subset with TestSuiteRed,
	 * and counts the predicates of testPredicates that at least one kept test satisfies. All three
	 * figures are printed on the current line.
	 */
	private static void evaluate(Iterable<BoolTest> testSuite,
			Expression consts, BooleanCoverage testPredicates) {
		BoolTestSuite valid = new BoolTestSuite();
		for(BoolTest a : testSuite) {
			// Only state 0 of each test is evaluated, so later states play no part in validity.
			Map<? extends Variable, String> allInstructions = a.getState(0);			
			ExpressionEvaluator eval= new ExpressionEvaluator(allInstructions);
			Boolean	sat = consts.accept(eval);
			if(sat) valid.addTest(a);
		}
		System.out.print(" valid tests "+valid.size());

		TestSuiteRed<BoolTestCondition, BoolTest> red = new TestSuiteRed<BoolTestCondition, BoolTest>();
		Collection<BoolTest> redTS = red.analyzeAsmTestSuite(valid);
		System.out.print(" reduced "+redTS.size());
		
		//check tp coverage
		Collection<BoolTestCondition> covered = new ArrayList<BoolTestCondition>();
		// continue l1 moves to the next predicate after the first satisfying test, so each
		// predicate is added once; with three valid tests satisfying it, covered still grows by
		// one.
		l1: for(BoolTestCondition tc:  testPredicates.allTPs()) {
			for(BoolTest a : valid) {
				Map<? extends Variable, String> allInstructions = a.getState(0);			
				ExpressionEvaluator eval= new ExpressionEvaluator(allInstructions);
				Boolean	sat = tc.getCondition().accept(eval);
				if(sat) {
					// With assertions enabled, a predicate met by a valid test must already have
					// status Covered or AssertViolated in VAL's coverage; the failure message is
					// the actual status.
					assert tc.getStatus() == TestConditionState.Covered
							|| tc.getStatus() == TestConditionState.AssertViolated :  tc.getStatus();
					covered.add(tc);
					continue l1;
				}
			}
		}
		System.out.print(" covered tp "+covered.size());
	}
}

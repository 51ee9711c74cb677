/*
 * Runs a parameterized experiment over Boolean case-study expressions: generate parses each
 * expression into a GFBooleanSpec, builds one fault coverage tree per order up to K_MAX plus an
 * MCDC tree, and hangs them all under one root. It then does one of three things: generates
 * fault-targeted tests, generates MCDC tests, or only logs statistics on the fault trees. Both
 * generating modes hand the generator the combined root, so a test produced for one condition can
 * change the status of conditions in other trees. K_MAX, the collector registrations and the tool
 * preferences are static state set before generate runs; under JUnit K_MAX stays 0, while main
 * sets it to 1 and runs only the MCDC mode.
 */
import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.AsmCoverageTree;
import atgt.coverage.CoverageInfo;
import atgt.coverage.CoverageInfoBuilder;
import atgt.coverage.tpstatus.TestConditionState;
import atgt.dnfbool.BoolTool;
import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.TPCompatibleCollector;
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
import atgt.specification.bool.hom.HOMCoverageBuilder;
import atgt.specification.bool.mcdc.MCDCTreeGFBCoverageBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

import specifications.TcasSpecs;

import tgtlib.definitions.TestSuite;
import tgtlib.definitions.expression.Expression;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.BoolNFExpression;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.dnf.DNFExpression;
import tgtlib.reduction.TestSuiteRed;

@RunWith(Parameterized.class)
public class HOM_Experiment {
	/**
	 * Selects which branch at the end of generate runs; testGeneration goes through all three in
	 * declaration order.
	 */
	enum GenType {
		HOM, MCDC, MINEDATA		
	}
	
	private static final Logger logger = Logger.getLogger(HOM_Experiment.class);
	/**
	 * Number of fault orders built per spec; it sizes homs and bounds every order loop, and
	 * because it is static and mutable main sets it before any generate call.
	 */
	private static int K_MAX = 0; // 3 => 1<>2<>3

	String expression;

	private String name;

	static {
		// Runs once when the class loads, before any test, so both coverage types use the same
		// Boolean collector factory during generation.
		TPCompatibleCollector.collectorRegistrator.register(
				BooleanCoverage.class,
				TotalTPBoolCollectionIterator
						.getFactory(TPBooleanCompatibleCollector.class));
		TPCompatibleCollector.collectorRegistrator.register(
				AsmCoverageTree.class,
				TotalTPBoolCollectionIterator
						.getFactory(TPBooleanCompatibleCollector.class));

	}

	/**
	 * Arguments arrive in the order of each String[] from regExValues: element 0 is the spec name,
	 * element 1 its expression.
	 */
	public HOM_Experiment(String name, String expression) {
		this.expression = expression;
		this.name = name;
	}

	@BeforeClass
	public static void ativatelogging() {
		Logger.getLogger(YicesModelGenExec.class).setLevel(Level.ERROR);
		Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.ERROR);
		Logger.getLogger(TPCompatibleCollector.class).setLevel(Level.ERROR);
		Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.ERROR);
		Logger.getLogger(HOM_Experiment.class).setLevel(Level.INFO);
	}

	@BeforeClass
	public static void setParams() {
		// Turns off test-predicate collection and orders predicates randomly; these are global
		// preferences, so they hold for every later generation in the JVM.
		ATGToolPreferences.CollectTPS.setChecked(false);
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
	}

	// for the reading of boolean specifications

	@Parameterized.Parameters
	public static Collection<String[]> regExValues() {
		// Each returned array becomes one test instance through the two-argument constructor.
		return TcasSpecs.tacasCaseStudies();
	}

	@Test
	public void testGeneration() throws ParseException {
		// Each call parses the spec again and asks the builders for the trees again rather than
		// reusing those of the previous mode.
		generate(GenType.HOM);
		generate(GenType.MCDC);
		generate(GenType.MINEDATA);
	}

	private void generate(GenType g) {
		logger.info("*** spec " + name);
		GFBooleanSpec bs;
		// Names ending in _dnf are read as DNF and converted to an equivalent expression; any
		// other name goes straight to the parser, and a parse failure prints the offending token
		// before being rethrown unchecked.
		if (name.endsWith("_dnf")) {
			BoolNFExpression expre = new DNFExpression(this.expression);
			bs = new GFBooleanSpec(name, expre.getEqExpression());
		} else {
			try {
				bs = new GFBooleanSpec(name, this.expression);
			} catch (ParseException e) {
				System.err.println(e.currentToken);
				throw new RuntimeException(e);
			}
		}
		System.currentTimeMillis();
		// With K_MAX at 0 this array is empty and only the MCDC tree gets built.
		BooleanCoverage[] homs = new BooleanCoverage[K_MAX];
		for (int i = 0; i < K_MAX; i++) {
			try {
				logger.debug("generating the tps for oder " + i);
				// Index 0 holds the classical first-order faults; index i from 1 on holds order
				// i+1, e.g. homs[1] is order 2.
				if (i == 0)
					homs[i] = ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER.getTPTree(bs);
				else
					homs[i] = HOMCoverageBuilder.getHOM(i + 1).getTPTree(bs);
			} catch (OutOfMemoryError e) {
				// An OutOfMemoryError leaves this slot null and stops the loop, so every later
				// slot stays null as well; mineData and generateHOMTests stop at the first null
				// slot.
				homs[i] = null;
				logger.debug("OutOfMemoryError for oder " + i);
				System.gc();
				break;
			}
		}
		MCDCTreeGFBCoverageBuilder getMCDC = new MCDCTreeGFBCoverageBuilder();

		// Grouping the fault trees and the MCDC tree under one root lets a single generateTests
		// call work on all their conditions together.
		BooleanCoverage root = new BooleanCoverage("MutuationMCDC");
		for (int i = 0; i < K_MAX; i++)
			root.addNode(homs[i]);
		BooleanCoverage mcdc = getMCDC.getTPTree(bs);
		root.addNode(mcdc);
		
		// Only one of the three branches below runs for a given mode.
		if (g == GenType.MINEDATA)
			mineData(homs); 
		
		if (g == GenType.HOM)
			generateHOMTests(bs, root, homs, mcdc);
			
		if (g == GenType.MCDC)
			generateMCDCTests(bs, root, homs, mcdc);

	}

	/**
	 * Marks every MCDC condition for verification, makes one generation call over the whole root,
	 * then logs raw and reduced suite sizes and prints coverage for each fault tree.
	 */
	private void generateMCDCTests(GFBooleanSpec bs, BooleanCoverage root, BooleanCoverage[] homs, BooleanCoverage mcdc) {
		for(BoolTestCondition tc : mcdc.allTPs())
			tc.setToVerify(true);
		
		TestSuite<BoolTestCondition, BoolTest> ts = BoolTool.generateTests(
				bs, true, root, DNFBoolTool.SAT_SOLVER.Melbelio, CNFExprConverterNaive.instance);
		TestSuiteRed<BoolTestCondition, BoolTest> red = new TestSuiteRed<BoolTestCondition, BoolTest>();
		// Logging both sizes shows how far the reducer shrinks the generated suite.
		Collection<BoolTest> redTS = red.analyzeAsmTestSuite(ts);
		logger.info("test suite for MCDC: " + ts.size() + " reduced: " + redTS.size());

		for(BooleanCoverage hom : homs)
			GFBoolSpecGeneratorExperiment.printCovInfo(hom);
	}

	/**
	 * Logs coverage figures and unique-condition counts for each built order, stopping at the
	 * first order whose tree is null.
	 */
	private void mineData(BooleanCoverage[] homs) {
		logger.info("*** collect data *** ");
		for (int order = 0; order < K_MAX; order++) {
			if (homs[order] == null)
				break;

			CoverageInfo cinfo = homs[order].accept(CoverageInfoBuilder.INSTANCE);
			System.out.println("before: homs["+order+"] " + cinfo.toString());
			
			
			findUniqueTs(homs[order]);
		
		}		
	}

	private List<Expression> findUniqueTs(BooleanCoverage c2) {
		List<Expression> uniqueExpressions = new ArrayList<Expression>();
		int countInfUniq = 0;
		for(BoolTestCondition tc : c2.allTPs()){
			if (!uniqueExpressions.contains(tc.getCondition())){
				if (tc.getStatus() == TestConditionState.UNFEASIBLE)
					countInfUniq ++;
				uniqueExpressions.add(tc.getCondition());
			}
		}
		logger.info("unique expressions : "+  uniqueExpressions.size() + " infeasible and unique: " + countInfUniq);
		return uniqueExpressions;
	}

	/**
	 * Same deduplication as findUniqueTs but over UNFEASIBLE conditions only, so each unfeasible
	 * condition counts once however often it appears.
	 */
	private List<Expression> findUniqueInfeasible(BooleanCoverage c2) {
		List<Expression> uniqueExpressions = new ArrayList<Expression>();
		for(BoolTestCondition tc : c2.allTPs()){
			if ((tc.getStatus() == TestConditionState.UNFEASIBLE) && 
					!uniqueExpressions.contains(tc.getCondition())){
				uniqueExpressions.add(tc.getCondition());
			}
		}
		logger.info("unique infeasible expressions : "+  uniqueExpressions.size());
		return uniqueExpressions;
	}
	

	/**
	 * For each built order, targets that tree's conditions one at a time, each time running the
	 * generator over the whole coverage tree, then accumulates tests and reduces them against
	 * every condition attempted so far; statuses are read again after each call because generation
	 * updates them.
	 */
	private void generateHOMTests(GFBooleanSpec bs, BooleanCoverage cov,
			BooleanCoverage[] homs, BooleanCoverage mcdc) {
		Collection<BoolTestCondition> allTC = new ArrayList<BoolTestCondition>();
		BoolTestSuite allTests = new BoolTestSuite();
		int redSIZE= 0;
		for (int order = 0; order < K_MAX; order++) {
			if (homs[order] == null)
				break;

			long orderTime = 0;
			logger.info("** generation for hom[" + order + "] ");
			CoverageInfo cinfo = homs[order]
					.accept(CoverageInfoBuilder.INSTANCE);
			
			// The status map has no entry when no condition is UNFEASIBLE, so null is logged as 0.
			Integer identical = cinfo.getInfo().get(TestConditionState.UNFEASIBLE);
			logger.info("before: " + cinfo.toString()+ " equivalent identical: " + (identical == null? 0: identical));
			
			
			for (BoolTestCondition tc : homs[order].allTPs()) {
				if (tc.getStatus() == TestConditionState.TODO)
					tc.setToVerify(true);

				if (tc.getStatus() == TestConditionState.Covered) { // can be already covered by previous TP
					 continue;
				}

				logger.debug(tc + tc.getCondition().toString());
				assert tc.getCondition() != null;

				// allTC grows across all orders and includes conditions later found unfeasible; it
				// is the target set for the reduction below.
				allTC.add(tc);
				logger.debug("generation for " + tc.getName());
				long s = System.currentTimeMillis();
				TestSuite<BoolTestCondition, BoolTest> ts = BoolTool
						.generateTests(bs, true, cov, DNFBoolTool.SAT_SOLVER.Melbelio,
								CNFExprConverterNaive.instance);
				// orderTime sums only the generator calls, not reduction or logging.
				orderTime += (System.currentTimeMillis() - s);
				
				// A condition the generator marked unfeasible adds no tests and skips the
				// reduction step.
				if (tc.getStatus() == TestConditionState.UNFEASIBLE)
					continue;
				
				
				allTests.addAllTest(ts); 

				TestSuiteRed<BoolTestCondition, BoolTest> red = new TestSuiteRed<BoolTestCondition, BoolTest>();
				Collection<BoolTest> redTS = red.analyzeAsmTestSuite(allTests);
				// Reduction is measured against allTC, the conditions attempted so far across all
				// orders.
				redTS = red.analyzeAsmTestSuite(allTests, allTC);
				// DEC is reported when the reduced suite grew since the last step and SUB
				// otherwise; e.g. a previous size 5 and a new size 6 give DEC, a new size 5 gives
				// SUB.
				String isSub = (redTS.size() > redSIZE)? "DEC": "SUB";
				redSIZE = redTS.size();
				// The per-step size is logged only from order 1 on, when earlier orders exist to
				// compare with.
				if (order > 0)
					logger.info("test suite size minimized against all previous tps:" + redSIZE +"  " +  isSub);

			}
			logger.info("generation time :" + (orderTime/1000.0) + " test size (not red) " +allTests.size() + " red: " + redSIZE);
			// Coverage is recomputed after the order's loop to compare with the before line; the
			// MCDC figure shows how far the fault-targeted tests also cover MCDC conditions in the
			// shared root.
			cinfo = homs[order].accept(CoverageInfoBuilder.INSTANCE);
			logger.info("after: hom[" + order + "] " + cinfo.toString());
			cinfo = mcdc.accept(CoverageInfoBuilder.INSTANCE);
			logger.info("mcdc coverage:" + cinfo.toString());
			findUniqueInfeasible(homs[order]);

		}
	}

	/**
	 * Sets K_MAX to 1, so only classical first-order faults are built, and runs only the MCDC mode
	 * for specs whose name matches the pattern, e.g. case12_gf matches while case12_dnf does not.
	 */
	public static void main(String args[]) throws ParseException {
		String runningSpecMatch = "case[0-9]+_gf";
		ativatelogging();
		setParams();
		K_MAX = 1;
		for (String[] spec : regExValues()) {
			String name = spec[0];
			if (name.matches(runningSpecMatch)) {
				HOM_Experiment expr;
				expr = new HOM_Experiment(name, spec[1]);
				expr.generate(GenType.MCDC);
			}
		}
	}
}

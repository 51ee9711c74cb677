/*
 * Compares, for each TCAS case whose name matches the pattern, the size of the reduced test
 * collection produced under two witness settings of TPCompatibleCollector. main calls the two
 * setup methods itself because they are JUnit class hooks and nothing else runs them here. They
 * must come first, since logging levels, preferences and the collector registration are static
 * state read during generation. Each spec is built once and passed twice through
 * GFGeneratorUtils.getTPTreeAndGenerate with the incremental Melbelio solver choice and monitoring
 * on, and each result is checked against its own coverage.
 */
import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.AsmTestCondition;
import atgt.coverage.CoverageInfoBuilder;
import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.CollectedTestCondition;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.generator.testsuite.AsmTestSuiteGenerator;
import atgt.generator.testsuite.TestGeneratorCollectTP;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BoolTest;
import atgt.specification.bool.BoolTestCondition;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.BoolIncCollector;
import atgt.specification.bool.collection.BoolSimpleIncCollector;
import atgt.specification.bool.collection.CollectedBooleanTC;
import atgt.specification.bool.collection.TillNCollIterator;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;
import atgt.melbelio.generator.MelbelioExecResult;
import atgt.melbelio.generator.MelbelioIncrementalModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.sat4j.generator.Sat4JTestGenerator;

import java.util.Collection;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;

import specifications.TcasSpecs;

import tgtlib.definitions.TestSuite;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.util.Pair;

import utils.GFGeneratorUtils;

/**
 * Runs each TCAS case whose name matches the pattern twice with the incremental Melbelio solver,
 * first with both witness options off, then with the first one on. It prints a marker when the two
 * resulting collections differ in size.
 */
public class CheckSizeCollectMelbelio {

	
	/**
	 * Silences log output of the generator, collector, converter and solver classes so that only
	 * the printed heading, coverage info and markers appear.
	 */
	@BeforeClass
	public static void activatelogging() {
		Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(BoolSimpleIncCollector.class).setLevel(Level.OFF);
		Logger.getLogger(BoolIncCollector.class).setLevel(Level.OFF);
		Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);;
		Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.OFF);
		Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
		Logger.getLogger(GFBoolSpecGeneratorExperimentMelbelio.class).setLevel(Level.OFF);
		Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.OFF);
		Logger.getLogger(AsmTestCondition.class).setLevel(Level.OFF);
		Logger.getLogger(TillNCollIterator.class).setLevel(Level.OFF);
		Logger.getLogger(TPCompatibleCollector.class).setLevel(Level.OFF);
		Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.OFF);
		Logger.getLogger(MelbelioIncrementalModelGenJNA.class).setLevel(Level.OFF);
		Logger.getLogger(YicesModelGenExec.class).setLevel(Level.OFF);
		Logger.getLogger(MelbelioExecResult.class).setLevel(Level.OFF);
		Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);

	}

	/**
	 * Sets static options that the generators read: random test predicate ordering, collection of
	 * test predicates, and xor simplification in fault coverage building. The registration makes
	 * BooleanCoverage use a TotalTPBoolCollectionIterator factory built on BoolSimpleIncCollector.
	 */
	@BeforeClass
	public static void init() {
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
		FaultCoverageBuilder.setSimplifyXor(true);
		
		TPCompatibleCollector.collectorRegistrator
		.register(BooleanCoverage.class,
				TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));
	}
	
	public static void main(String[] args) throws ParseException{
		// String.matches needs the whole name to match, so "case12_gf" is taken while "case12" or
		// "case12_gf2" are skipped.
		String regexSpecName = "case[0-9]+_gf";
		activatelogging();
		init();
		for(String[] spec : TcasSpecs.tcasCaseStudiesGF()){
			String name = spec[0];
			if(!name.matches(regexSpecName) )continue;
			// Each entry is expected to be a name and spec text pair; the assert is only evaluated
			// when assertions are enabled.
			assert spec.length==2;
			GFBooleanSpec BoolSpec = GFBooleanSpec.buildGFBooleanSpec(spec[0], spec[1], null);
			System.out.println("**************\nname;\t solver;\tcollect;\tmonitoring;\tminimization;\tordering;\tsize;\ttime");
			String[] opts = new String[] { "" };

			Pair<BooleanCoverage, Pair<TestSuite<BoolTestCondition, BoolTest>,Collection<BoolTest>>> res;
			// Witness options are static on TPCompatibleCollector and stay in force for later
			// calls; they are changed below for the second run.
			TPCompatibleCollector.setWitnessOptions(false, false);
			// The returned pair holds the coverage and, nested inside, the generated suite and the
			// reduced test collection whose size is compared.
			res = 
					GFGeneratorUtils.getTPTreeAndGenerate(BoolSpec, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true,
					CNFExprConverterNaive.instance,new String[]{""}, ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
			// The first result is checked here because res is overwritten by the second run.
			GFGeneratorUtils.checkTestSuite(res.getSecond().getSecond(), res.getFirst());
			int red1 = res.getSecond().getSecond().size();
			
			
			TPCompatibleCollector.setWitnessOptions(true, false);
			res = 
					GFGeneratorUtils.getTPTreeAndGenerate(BoolSpec, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true,
					CNFExprConverterNaive.instance,new String[]{""}, ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
			// Coverage info is printed only for the second run.
			System.out.println(res.getFirst().accept(CoverageInfoBuilder.INSTANCE));	
			int red2 = res.getSecond().getSecond().size();
			
			// Marks a case where the witness option changes the collection size, for example 9
			// tests in the first run against 8 in the second.
			if(red1!=red2)System.out.println("###################################");
			GFGeneratorUtils.checkTestSuite(res.getSecond().getSecond(), res.getFirst());

		}
		
	}

}

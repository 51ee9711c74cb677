/*
 * Runs batches of test-generation experiments over boolean specifications, where each instance
 * holds one specification's name, expression and constraint. main reads tab-separated
 * expression/constraint pairs from a file and, for each of 50 runs, builds one instance per line
 * and calls an experiment method on it. Each experiment method sets process-wide static settings:
 * xor simplification, witness computation, TP ordering, and the collector factory registered for
 * BooleanCoverage. It then builds a GFBooleanSpec, gets a coverage tree from each coverage
 * builder, and hands both to runGenerate, which runs a GeneratorThread on a fresh thread and waits
 * for it. Because these settings are static, they outlast each call and carry over into later
 * experiments; every method that registers a collector unregisters it once its runs have completed
 * normally.
 */
import teldalix.CompareSAMT;

import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.AsmTestCondition;
import atgt.dnfbool.DNFBoolTool;
import atgt.generator.collection.CollectedTestCondition;
import atgt.generator.collection.TPCompatibleCollector;
import atgt.generator.testsuite.AsmTestSuiteGenerator;
import atgt.generator.testsuite.TestGeneratorCollectTP;
import atgt.generator.testsuite.TestSuiteGeneratorCov;
import atgt.minisat.MinisatModelGen;
import atgt.minisat.MinisatModelGenJNA;
import atgt.preferences.ATGToolPreferences;
import atgt.specification.bool.BooleanCoverage;
import atgt.specification.bool.GFBooleanSpec;
import atgt.specification.bool.collection.BoolCollectorTillUniqueModel;
import atgt.specification.bool.collection.BoolDoubleIncAsymCollector;
import atgt.specification.bool.collection.BoolSimpleIncCollector;
import atgt.specification.bool.collection.CollectedBooleanTC;
import atgt.specification.bool.collection.CollectorUniqMAfterN;
import atgt.specification.bool.collection.TPBooleanCompatibleCollector;
import atgt.specification.bool.collection.TillNCollIterator;
import atgt.specification.bool.collection.TotalTPBoolCollectionIterator;
import atgt.specification.bool.fault.ClassicalGFFaultCoverageBuilder;
import atgt.melbelio.generator.MelbelioExecResult;
import atgt.melbelio.generator.MelbelioIncrementalModelGenJNA;
import atgt.melbelio.generator.MelbelioModelGenJNA;
import atgt.z3.generator.Z3ModelGenJNA;

import galranor.coverage.fault.FaultCoverageBuilder;
import galranor.sat4j.generator.Sat4JTestGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;

import tgtlib.coverage.CovBuilderBySubCov;
import tgtlib.coverage.CoverageBuilder;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverter;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.generator.TestSequenceGenerator;

import utils.GFGeneratorUtils;
import utils.GeneratorThread;

public class ExperimentsForSTVR2012FirstReview {
	private static final Logger logger = Logger.getLogger(ExperimentsForSTVR2012FirstReview.class);

	
	/**
	 * Inputs to GFBooleanSpec.buildGFBooleanSpec; they are set once in the constructor and read by
	 * every experiment method.
	 */
	private String expression;
	private String name;
	private String constraint;
	
	public ExperimentsForSTVR2012FirstReview(String name, String expression, String constraint) {
		this.expression = expression;
		this.name = name;
		this.constraint = constraint;
	}

	/**
	 * JUnit runs this once before the class's tests, but main does not call it, so under main
	 * these loggers keep whatever levels they were configured with.
	 */
	@BeforeClass
	public static void activatelogging(){
		Logger.getLogger(AsmTestSuiteGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(BoolCollectorTillUniqueModel.class).setLevel(Level.OFF);
		Logger.getLogger(TillNCollIterator.class).setLevel(Level.OFF);
		Logger.getLogger(BoolSimpleIncCollector.class).setLevel(Level.OFF);
		Logger.getLogger(BoolDoubleIncAsymCollector.class).setLevel(Level.OFF);
		Logger.getLogger(CollectedTestCondition.class).setLevel(Level.OFF);
		Logger.getLogger(CollectedBooleanTC.class).setLevel(Level.OFF);
		Logger.getLogger(CNFExprConverterNaive.class).setLevel(Level.OFF);
		Logger.getLogger(ExperimentsForSTVR2012FirstReview.class).setLevel(Level.OFF);
		Logger.getLogger(Sat4JTestGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(TestGeneratorCollectTP.class).setLevel(Level.OFF);
		Logger.getLogger(AsmTestCondition.class).setLevel(Level.OFF);
		
		Logger.getLogger(TPCompatibleCollector.class).setLevel(Level.OFF);
		
		Logger.getLogger(MelbelioModelGenJNA.class).setLevel(Level.OFF);
		Logger.getLogger(MelbelioIncrementalModelGenJNA.class).setLevel(Level.OFF);
		Logger.getLogger(YicesModelGenExec.class).setLevel(Level.OFF);
		Logger.getLogger(MelbelioExecResult.class).setLevel(Level.OFF);
		Logger.getLogger(MinisatModelGenJNA.class).setLevel(Level.OFF);
		
		Logger.getLogger(CovBuilderBySubCov.class).setLevel(Level.OFF);

		Logger.getLogger(TestSuiteGeneratorCov.class).setLevel(Level.OFF);
		
		Logger.getLogger(Z3ModelGenJNA.class).setLevel(Level.OFF);
		
		Logger.getLogger(TestSequenceGenerator.class).setLevel(Level.OFF);
		Logger.getLogger(MinisatModelGen.class).setLevel(Level.OFF);
	}


	@BeforeClass
	public static void init() {
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
	}

	/**
	 * Registers a TotalTPBoolCollectionIterator factory over TPBooleanCompatibleCollector for
	 * BooleanCoverage, runs one monitored generation with the Tseitin converter, and then
	 * unregisters it, so the registration covers exactly this generation.
	 */
	private void generate(int runNumber, GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER sat_solver, String gfCoverageBuilder, BooleanCoverage booleanCoverage) {
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));

		// Options record the run number and the xor flag as they stand at call time, followed by
		// two fixed labels; for example, run 3 with xor simplification on gives
		// {"3","true","TseitinNoIsc","never"}.
		String[] options = new String[] { String.valueOf(runNumber), String.valueOf(FaultCoverageBuilder.isSimplifyXor()), 
				"TseitinNoIsc",
				"never",
		};
		runGenerate(bs, sat_solver, true, CNFExprConverterTseitinNoIscas.instance, options, gfCoverageBuilder, booleanCoverage);
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

	/**
	 * Same sequence as the single-solver overload, except that the solver set is passed through
	 * unchanged to the set-based runGenerate.
	 */
	private void generate(int runNumber, GFBooleanSpec bs, Set<DNFBoolTool.SAT_SOLVER> sat_solvers, String gfCoverageBuilder, BooleanCoverage booleanCoverage) {
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));

		String[] options = new String[] { String.valueOf(runNumber), String.valueOf(FaultCoverageBuilder.isSimplifyXor()), 
				"TseitinNoIsc",
				"never",
		};
		runGenerate(bs, sat_solvers, true, CNFExprConverterTseitinNoIscas.instance, options, gfCoverageBuilder, booleanCoverage);
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}
	
	/**
	 * Both builders receive the same spec and run number, with SAT4j as the solver, so their
	 * outputs can be paired by run; the MC/DC tree builder runs first and the deriv builder
	 * second.
	 */
	public void articleExperimentCompareMCDCderivAndTree(int run) throws ParseException {
		// This is set before either getTPTree call, because both trees are built as arguments
		// while xor simplification is on.
		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, this.expression, this.constraint);
		generate(run, bs, DNFBoolTool.SAT_SOLVER.SAT4j, CompareSAMT.mcdcTreeCoverageBuilder.getCoveragePrefix(), CompareSAMT.mcdcTreeCoverageBuilder.getTPTree(bs));
		generate(run, bs, DNFBoolTool.SAT_SOLVER.SAT4j, CompareSAMT.mcdcDerCoverageBuilder.getCoveragePrefix(), CompareSAMT.mcdcDerCoverageBuilder.getTPTree(bs));
	}

	public void articleExperimentMCDCderivWithAndWithoutXorSimpl(int run) throws ParseException {
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, this.expression, this.constraint);
		// One coverage tree for each xor setting, built while that setting is in force, and reused
		// for both solvers.
		FaultCoverageBuilder.setSimplifyXor(false);
		BooleanCoverage tpTreeMcdcDer = CompareSAMT.mcdcDerCoverageBuilder.getTPTree(bs);
		FaultCoverageBuilder.setSimplifyXor(true);
		BooleanCoverage tpTreeMcdcDerXorSimpl = CompareSAMT.mcdcDerCoverageBuilder.getTPTree(bs);
		
		// For each solver, the flag is reset immediately before each generate call, so the options
		// string records the value that matches the tree: "false" with tpTreeMcdcDer and then
		// "true" with tpTreeMcdcDerXorSimpl.
		for (DNFBoolTool.SAT_SOLVER satSolver : new DNFBoolTool.SAT_SOLVER[]{DNFBoolTool.SAT_SOLVER.SAT4j, DNFBoolTool.SAT_SOLVER.MelbelioJNA}) {
			FaultCoverageBuilder.setSimplifyXor(false);
			generate(run, bs, satSolver, CompareSAMT.mcdcDerCoverageBuilder.getCoveragePrefix(), tpTreeMcdcDer);
			
			FaultCoverageBuilder.setSimplifyXor(true);
			generate(run, bs, satSolver, CompareSAMT.mcdcDerCoverageBuilder.getCoveragePrefix(), tpTreeMcdcDerXorSimpl);
		}
	}
	
	/**
	 * Sets threading, TP collection, ordering, xor and witness settings once, then for each
	 * coverage builder builds its tree and runs one generation using the set-based generate.
	 */
	public void articleExperimentComparingTheSolvers(int runNumber, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFGeneratorUtils.noThreads = false;
		
		ATGToolPreferences.CollectTPS.setChecked(false);
		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);
		
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, this.expression, this.constraint);
		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);

			// A new set holding only Z3JNA is built for each coverage builder, so every generation
			// in this method uses that single solver.
			Set<DNFBoolTool.SAT_SOLVER> solvers = new HashSet<DNFBoolTool.SAT_SOLVER>();
			solvers.add(DNFBoolTool.SAT_SOLVER.Z3JNA);
			generate(runNumber, bs, solvers, covBuilder.getCoveragePrefix(), tpTree);
		}
	}
	
	/**
	 * For each coverage builder, runs 70 monitored generations with the incremental Melbelio
	 * solver, raising the TillNCollIterator limit from 1 to 70.
	 */
	public void quitAfterN(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, this.expression, this.constraint);

		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(false,false);
		// The TillN factory wraps BoolSimpleIncCollector and stays registered across all builders
		// and all values of i, until the unregister call after the loops.
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TillNCollIterator.getTillNFactory(BoolSimpleIncCollector.class));

		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);
			
			for (int i = 1; i <= 70; i++) {
				// The limit is static and is changed between generations; since runGenerate joins
				// its thread, a new value never takes effect in the middle of a running
				// generation.
				TillNCollIterator.setMaxTP(i);
				// Options hold the run number and the current limit, so run 2 with i = 5 gives
				// {"2","5"}; in total, each builder gets 70 generations.
				runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
						CNFExprConverterTseitinNoIscas.instance, 
						new String[]{String.valueOf(run),String.valueOf(i)},
						covBuilder.getCoveragePrefix(), tpTree);
			}
		}
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}
	
	/**
	 * Runs a single generation per coverage builder, with witnesses computed after every TP and a
	 * collector that continues until a unique model is reached.
	 */
	public void untilUnique(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, this.expression, this.constraint);

		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(false,false);
		// This line overrides the witness mode left by any earlier experiment, because the setting
		// is static.
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, BoolCollectorTillUniqueModel.getUniqueModelFactory(BoolSimpleIncCollector.class));

		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);
			runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true, 
					CNFExprConverterTseitinNoIscas.instance, 
					new String[]{String.valueOf(run)},
					covBuilder.getCoveragePrefix(), tpTree);
		}
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}
	
	/**
	 * For each builder, runs 60 generations, varying CollectorUniqMAfterN's static after-TP value
	 * from 1 to 60, with witnesses computed after every TP.
	 */
	public void uniqueModelAfterN(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, this.expression, this.constraint);

		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(true,false);
		TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);
		// This registration passes an extra true argument, unlike the other register calls in this
		// class; the factory stays registered until the loops end.
		TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, CollectorUniqMAfterN.getCollectorFactory(BoolSimpleIncCollector.class), true);

		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);
			// Options are {run, i}, so each output can be matched to its after-TP value; for
			// example, i = 12 in run 0 gives {"0","12"}.
			for (int i = 1; i <= 60; i++) {
				CollectorUniqMAfterN.setAfterTP(i);
				runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true,
						CNFExprConverterTseitinNoIscas.instance, 
						new String[]{String.valueOf(run),String.valueOf(i)},
						covBuilder.getCoveragePrefix(), tpTree);
			}
		}
		TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
	}

	/**
	 * For each builder, runs 150 generations numbered 150 through 299, with random TP ordering and
	 * TP collection switched on.
	 */
	public void optimalityOfCollectionProcess(List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
		GFBooleanSpec bs = GFBooleanSpec.buildGFBooleanSpec(name, this.expression, this.constraint);

		ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
		ATGToolPreferences.CollectTPS.setChecked(true);
		FaultCoverageBuilder.setSimplifyXor(true);
		TPCompatibleCollector.setWitnessOptions(true,false);

		for (CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder : covBuilders) {
			BooleanCoverage tpTree = covBuilder.getTPTree(bs);
			// The run number is both the loop counter and the only option, so the outputs are
			// labelled 150 to 299, not starting from 0.
			for (int run = 150; run < 300 ;run++) {
				// The collector is registered and unregistered inside each iteration, so every
				// generation gets its own registration rather than one shared across runs.
				TPCompatibleCollector.collectorRegistrator.register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));
				
				runGenerate(bs, DNFBoolTool.SAT_SOLVER.MelbelioJNAIncremental, true,
						CNFExprConverterTseitinNoIscas.instance, new String[]{String.valueOf(run)}, covBuilder.getCoveragePrefix(), tpTree);
				TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
			}
		}
	}
	
	public static void main(String[] args) throws IOException, ParseException {
		init();
		
		// This relative path is resolved against the working directory, so main has to be started
		// from the directory that contains specs.
		BufferedReader br = new BufferedReader(new FileReader(new File("specs/hw_java_nusmv_boolexpr_simplified_selectedForExps.txt")));
		String line;
		ArrayList<String[]> specConstrs = new ArrayList<String[]>();
		while ((line = br.readLine()) != null) {
			// Each line is split on tabs, with field 0 holding the expression and field 1 the
			// constraint; a line with no tab produces a one-element array, and reading
			// specConstr[1] then throws ArrayIndexOutOfBoundsException.
			specConstrs.add(line.split("\t"));
		}
		br.close();

		// The outer loop repeats the whole file 50 times; i is reset on each pass, so the same
		// line gets the same name in every run.
		for (int run = 0; run < 50 ; run++) {
			int i = 0;
			for (String[] specConstr : specConstrs) {
				ArrayList<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders = new ArrayList<CoverageBuilder<GFBooleanSpec,BooleanCoverage>>();
				covBuilders.add(ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
				covBuilders.add(CompareSAMT.mcdcTreeCoverageBuilder);
				// The pre-increment makes the first line spec1, the second spec2, and so on.
				String name = "spec" + (++i);
				String expression = specConstr[0];
				String constraint = specConstr[1];
				ExperimentsForSTVR2012FirstReview generator = new ExperimentsForSTVR2012FirstReview(name, expression, constraint);
				// Each instance takes the current run number, which is also used as the first
				// option of every generation it starts.
				generator.articleExperimentCompareMCDCderivAndTree(run);
			}		
		}
	}

	/**
	 * Starts the GeneratorThread on a new thread and blocks until it finishes, so every generation
	 * runs one after another and the static settings cannot change during a run.
	 */
	private void runGenerate(GFBooleanSpec bs, Set<DNFBoolTool.SAT_SOLVER> sat_solvers, boolean monitoring,
			CNFExprConverter.CNFExprConverterFactory converter, String[] options,
			String gfCoverageBuilder, BooleanCoverage booleanCoverage) {		
		GeneratorThread gt = new GeneratorThread(bs, sat_solvers, monitoring, options, converter, gfCoverageBuilder, booleanCoverage);
		Thread t = new Thread(gt);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Wraps the single solver in a one-element set and delegates to the set-based overload, so
	 * both forms run generation the same way.
	 */
	private void runGenerate(GFBooleanSpec bs, DNFBoolTool.SAT_SOLVER solver, boolean monitoring,
			CNFExprConverter.CNFExprConverterFactory converter, String[] options,
			String gfCoverageBuilder, BooleanCoverage booleanCoverage) {
		Set<DNFBoolTool.SAT_SOLVER> solvers = new HashSet<DNFBoolTool.SAT_SOLVER>();
		solvers.add(solver);
		runGenerate(bs, solvers, monitoring, converter, options, gfCoverageBuilder, booleanCoverage);
	}
}

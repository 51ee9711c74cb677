/*
 * Runs batches of test-generation experiments over boolean specifications read from a
 * tab-separated file, each batch varying the SAT solver, the test-predicate collector, xor
 * simplification and witness options. Every experiment method first builds a GFBooleanSpec from
 * the instance's name, expression and constraint, then builds a test predicate tree per coverage
 * builder. Before each run it sets static configuration (xor simplification, witness options, a
 * collector factory registered for BooleanCoverage) and then calls runGenerate. runGenerate blocks
 * until its GeneratorThread finishes, so runs happen one after another and each sees whatever
 * static settings were last set. A collector factory is registered before a run or batch and
 * unregistered after it.
 */
import teldalix.CompareSAMT;

import atgt.combinatorial.yices.YicesModelGenExec;
import atgt.coverage.AsmTestCondition;
import atgt.dnfbool.DNFBoolTool.SAT_SOLVER;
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
import atgt.specification.bool.collection.BoolDoubleIncCollector;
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
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.BeforeClass;

import tgtlib.coverage.CovBuilderBySubCov;
import tgtlib.coverage.CoverageBuilder;
import tgtlib.definitions.expression.parser.ParseException;
import tgtlib.definitions.normalform.cnf.CNFExprConverter.CNFExprConverterFactory;
import tgtlib.definitions.normalform.cnf.CNFExprConverterNaive;
import tgtlib.definitions.normalform.cnf.CNFExprConverterTseitinNoIscas;
import tgtlib.generator.TestSequenceGenerator;

import utils.GFGeneratorUtils;
import utils.GeneratorThread;

/**
 * Holds one specification; main creates a fresh instance for every spec line in every run, and
 * each experiment method reads these three fields through GFBooleanSpec.buildGFBooleanSpec.
 */
public class ExperimentsForSTVR2012FirstReviewNoThreads {
    private static final Logger logger = Logger.getLogger(ExperimentsForSTVR2012FirstReviewNoThreads.class);

    private String expression;
    private String name;
    private String constraint;

    public ExperimentsForSTVR2012FirstReviewNoThreads(String name, String expression, String constraint) {
		this.expression = expression;
		this.name = name;
        this.constraint = constraint;
	}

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
        Logger.getLogger(ExperimentsForSTVR2012FirstReviewNoThreads.class).setLevel(Level.OFF);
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
    public static void init(){
        ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
    }

    /**
     * Runs one generation with TPBooleanCompatibleCollector as the BooleanCoverage collector,
     * Tseitin CNF conversion and monitoring on, then unregisters the factory so the next run does
     * not inherit it. The options record run number, the xor flag read back from
     * FaultCoverageBuilder, the converter label and the witness label "never".
     */
    private void generate(int run, GFBooleanSpec spec, SAT_SOLVER satSolver, String gfCoverageBuilderPrefix, BooleanCoverage booleanCoverage) {
    	String[] options = new String[4];
    	TPCompatibleCollector.collectorRegistrator.
			register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
    	int i=0;
    	// For run 3 with xor simplification on, options become {"3", "true", "TseitinNoIsc",
    	// "never"}.
    	options[i++] = String.valueOf(run);
    	options[i++] = String.valueOf(FaultCoverageBuilder.isSimplifyXor());
    	options[i++] = "TseitinNoIsc";
        options[i++] = "never";
    	runGenerate(spec, satSolver, true, CNFExprConverterTseitinNoIscas.instance, options,
                gfCoverageBuilderPrefix, booleanCoverage);
    	TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
    }

	/**
	 * Makes four runs per call: the builder CompareSAMT.mcdcDerCoverageBuilder on SAT4j and then
	 * on MelbelioJNA, each without and then with xor simplification.
	 */
	public void articleExperimentMCDCderivWithAndWithoutXorSimpl(int run) throws ParseException {

        // Witness computation is off for all four runs, which matches the "never" label that
        // generate writes into the options.
        TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.never);

		// A ParseException from building the spec ends the method before any run.
		GFBooleanSpec spec = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        // One test predicate tree for each xor setting, built while that setting is in force.
        FaultCoverageBuilder.setSimplifyXor(false);
        BooleanCoverage tpTreeMcdcDer = CompareSAMT.mcdcDerCoverageBuilder.getTPTree(spec);
        FaultCoverageBuilder.setSimplifyXor(true);
        BooleanCoverage tpTreeMcdcDerXorSimpl = CompareSAMT.mcdcDerCoverageBuilder.getTPTree(spec);

        boolean simplXor;
		// Each solver runs twice, first without and then with xor simplification, each time on
		// the tree built with that setting. The flag is left true afterwards.
		for(SAT_SOLVER satSolver : new SAT_SOLVER[]{SAT_SOLVER.SAT4j, SAT_SOLVER.MelbelioJNA}){
    		// The flag is set again before each generate because generate records
    		// FaultCoverageBuilder.isSimplifyXor() in the options, so the recorded value matches
    		// the tree passed in.
    		simplXor = false;
    		FaultCoverageBuilder.setSimplifyXor(simplXor);
    		generate(run, spec, satSolver,
                    CompareSAMT.mcdcDerCoverageBuilder.getCoveragePrefix(), tpTreeMcdcDer);

    		simplXor = true;
    		FaultCoverageBuilder.setSimplifyXor(simplXor);
    		generate(run, spec, satSolver, CompareSAMT.mcdcDerCoverageBuilder.getCoveragePrefix(),
                    tpTreeMcdcDerXorSimpl);
		}
    }

    /**
     * Sweeps every coverage builder, both xor settings and the witness combinations, running the
     * non-incremental, simple incremental and double incremental collectors. Worked count for
     * GF_COVERAGE_BUILDER: with xor on there are 3 NO_INCR and 2 S_INCR runs (5), and with xor off
     * 2 DOUBLE_INCR runs are added (7), giving 12; any other builder gets 10.
     */
    public void melbelioJNAallOptions(int runNumber, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        // MSEC_DELAY is a static field of GeneratorThread, so this value stays in force for every
        // later run in the JVM, including those of other methods.
        GeneratorThread.MSEC_DELAY = 1000;
        GFBooleanSpec spec = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);

        SAT_SOLVER satSolver = SAT_SOLVER.MelbelioJNA;
        ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
        // Turns test-predicate collection on for every run below.
        ATGToolPreferences.CollectTPS.setChecked(true);

        boolean[] boolPar = {true, false};

        for(CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder: covBuilders) {
            // Built once per builder and reused by every combination in the loops below.
            BooleanCoverage tpTree = covBuilder.getTPTree(spec);
            for (boolean simplXor : boolPar) {
                FaultCoverageBuilder.setSimplifyXor(simplXor);

                for (boolean computeFinalWitness : boolPar) {
                    for (boolean checkCollectionModel : boolPar) {
                        // checking the collection model requires the final witness
                        if (!computeFinalWitness && checkCollectionModel) {
                            continue;
                        }
                        // Witness options are static; each combination sets them before its runs,
                        // so they apply to the NO_INCR, S_INCR and DOUBLE_INCR runs of that
                        // combination.
                        TPCompatibleCollector.setWitnessOptions(computeFinalWitness, checkCollectionModel);
                        try {
                            int i = 0;
                            // Six labels: run number, collector mode, xor flag, converter, final
                            // witness, collection-model check; for run 2, xor off, witness on and
                            // check off they read {"2", "NO_INCR", "false", "TseitinNoIsc",
                            // "true", "false"}.
                            String[] options = new String[6];
                            options[i++] = String.valueOf(runNumber);
                            options[i++] = "NO_INCR";
                            options[i++] = String.valueOf(FaultCoverageBuilder.isSimplifyXor());
                            options[i++] = "TseitinNoIsc";
                            options[i++] = String.valueOf(computeFinalWitness);
                            options[i++] = String.valueOf(checkCollectionModel);
                            // Non-incremental mode: TPBooleanCompatibleCollector with the plain
                            // MelbelioJNA solver.
                            TPCompatibleCollector.collectorRegistrator.
                                    register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(TPBooleanCompatibleCollector.class));
                            runGenerate(spec, satSolver, true, CNFExprConverterTseitinNoIscas.instance, options,
                                    covBuilder.getCoveragePrefix(), tpTree);
                            TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
                        } catch (Exception e1) {
                            System.out.println(e1.getMessage());
                        }

                        // Incremental runs are made only for the combinations (witness on, check
                        // off) and (witness off, check off).
                        if (!checkCollectionModel) {
                            try {
                                int i = 0;
                                String[] options = new String[6];
                                options[i++] = String.valueOf(runNumber);
                                options[i++] = "S_INCR";
                                options[i++] = String.valueOf(FaultCoverageBuilder.isSimplifyXor());
                                options[i++] = "TseitinNoIsc";
                                options[i++] = String.valueOf(computeFinalWitness);
                                options[i++] = String.valueOf(checkCollectionModel);
                                TPCompatibleCollector.collectorRegistrator.
                                        register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));
                                // Simple incremental mode pairs BoolSimpleIncCollector with the
                                // incremental Melbelio solver.
                                runGenerate(spec, SAT_SOLVER.MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, options,
                                        covBuilder.getCoveragePrefix(), tpTree);
                                TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
                            } catch (Exception e1) {
                                System.out.println(e1.getMessage());
                            }

                            // The double incremental collector is tried only with xor
                            // simplification off and with the builder that is the same object as
                            // GF_COVERAGE_BUILDER (compared by reference).
                            if (!simplXor && covBuilder == ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER) {
                                try {
                                    int i = 0;
                                    String[] options = new String[6];
                                    options[i++] = String.valueOf(runNumber);
                                    options[i++] = "DOUBLE_INCR";
                                    options[i++] = String.valueOf(FaultCoverageBuilder.isSimplifyXor());
                                    options[i++] = "TseitinNoIsc";
                                    options[i++] = String.valueOf(computeFinalWitness);
                                    options[i++] = String.valueOf(checkCollectionModel);
                                    TPCompatibleCollector.collectorRegistrator.
                                            register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolDoubleIncCollector.class));
                                    runGenerate(spec, SAT_SOLVER.MelbelioJNAIncremental, true, CNFExprConverterTseitinNoIscas.instance, options,
                                            covBuilder.getCoveragePrefix(), tpTree);
                                    TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
                                } catch (Exception e1) {
                                    System.out.println(e1.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the simple incremental collector wrapped by TillNCollIterator with caps of 1 to 70 test
     * predicates, giving 70 runs per builder. The factory is registered once before all the loops
     * and unregistered after them, so every run here uses it.
     */
    public void quitAfterN(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        GFBooleanSpec spec = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        SAT_SOLVER satSolver = SAT_SOLVER.MelbelioJNAIncremental;
        FaultCoverageBuilder.setSimplifyXor(true);
        TPCompatibleCollector.setWitnessOptions(false, false);
        TPCompatibleCollector.collectorRegistrator.
            register(BooleanCoverage.class, TillNCollIterator.getTillNFactory(BoolSimpleIncCollector.class));

        for(CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder: covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(spec);
            for(int maxTP = 1; maxTP <= 70; maxTP++) {
                // The cap is static and is set before each run; the options {run, maxTP} read
                // {"0", "5"} for run 0 with a cap of 5.
                TillNCollIterator.setMaxTP(maxTP);
                String[] options = new String[2];
                options[0] = String.valueOf(run);
                options[1] = String.valueOf(maxTP);
                runGenerate(spec, satSolver, true, CNFExprConverterTseitinNoIscas.instance, options,
                        covBuilder.getCoveragePrefix(), tpTree);
            }
        }
        TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
    }

    /**
     * Makes one run per builder with BoolCollectorTillUniqueModel over BoolSimpleIncCollector, xor
     * simplification on and a witness after every test predicate; the options hold only the run
     * number.
     */
    public void untilUnique(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        GFBooleanSpec spec = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        SAT_SOLVER satSolver = SAT_SOLVER.MelbelioJNAIncremental;
        FaultCoverageBuilder.setSimplifyXor(true);
        TPCompatibleCollector.setWitnessOptions(false, false);
        TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);
        TPCompatibleCollector.collectorRegistrator.
            register(BooleanCoverage.class, BoolCollectorTillUniqueModel.getUniqueModelFactory(BoolSimpleIncCollector.class));

        for(CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder: covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(spec);
            runGenerate(spec, satSolver, true, CNFExprConverterTseitinNoIscas.instance, new String[]{String.valueOf(run)},
                    covBuilder.getCoveragePrefix(), tpTree);
        }
        TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
    }

    /**
     * Runs the CollectorUniqMAfterN factory over BoolSimpleIncCollector with after set from 1 to
     * 60, giving 60 runs per builder, with final witness on, the collection-model check off and a
     * witness after every test predicate.
     */
    public void uniqueModelAfterN(int run, List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        GFBooleanSpec spec = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        SAT_SOLVER satSolver = SAT_SOLVER.MelbelioJNAIncremental;
        FaultCoverageBuilder.setSimplifyXor(true);
        TPCompatibleCollector.setWitnessOptions(true, false);
        TPCompatibleCollector.setComputeWitness(TPCompatibleCollector.ComputeWitness.afterEveryTp);
        TPCompatibleCollector.collectorRegistrator.
                register(BooleanCoverage.class, CollectorUniqMAfterN.getCollectorFactory(BoolSimpleIncCollector.class), true);

        for(CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder: covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(spec);
            for(int after = 1; after <= 60; after++) {
                // Static setting read by the registered collector; the options for run 4 with
                // after 12 read {"4", "12"}.
                CollectorUniqMAfterN.setAfterTP(after);
                runGenerate(spec, satSolver, true, CNFExprConverterTseitinNoIscas.instance, new String[]{String.valueOf(run),
                        String.valueOf(after)}, covBuilder.getCoveragePrefix(), tpTree);
            }
        }
        TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
    }

    /**
     * Takes no run number: for each builder it makes 150 runs numbered 150 to 299, each with a
     * freshly registered BoolSimpleIncCollector factory that is unregistered after the run.
     */
    public void optimalityOfCollectionProcess(List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders) throws ParseException {
        GFBooleanSpec spec = GFBooleanSpec.buildGFBooleanSpec(name, expression, constraint);
        SAT_SOLVER satSolver = SAT_SOLVER.MelbelioJNAIncremental;
        ATGToolPreferences.TP_ORDERING.setValue(ATGToolPreferences.OrderKind.RANDOM);
        ATGToolPreferences.CollectTPS.setChecked(true);
        FaultCoverageBuilder.setSimplifyXor(true);
        TPCompatibleCollector.setWitnessOptions(true, false);

        for(CoverageBuilder<GFBooleanSpec, BooleanCoverage> covBuilder: covBuilders) {
            BooleanCoverage tpTree = covBuilder.getTPTree(spec);
            for(int run = 150; run < 300; run++) {
                TPCompatibleCollector.collectorRegistrator.
                        register(BooleanCoverage.class, TotalTPBoolCollectionIterator.getFactory(BoolSimpleIncCollector.class));
                String[] options = new String[1];
                options[0] = String.valueOf(run);
                runGenerate(spec, satSolver, true, CNFExprConverterTseitinNoIscas.instance, options,
                        covBuilder.getCoveragePrefix(), tpTree);
                TPCompatibleCollector.collectorRegistrator.unregister(BooleanCoverage.class);
            }
        }
    }

    /**
     * Reads every spec line, then for 10 runs calls uniqueModelAfterN on each spec in file order
     * with two coverage builders; each call makes 60 runs per builder, so there are 10 × specs ×
     * 120 generations in all.
     */
    public static void main(String args[]) throws IOException, ParseException {
        // Static flag of GFGeneratorUtils, set before any generation starts.
        GFGeneratorUtils.noThreads = true;
        init();

        // The relative path is resolved against the working directory. Each line is split on tabs,
        // with column 0 as the expression and column 1 as the constraint; a line without a tab
        // gives a one-element array, and reading specConstr[1] then throws.
        BufferedReader bufferedReader = new BufferedReader(new FileReader(new File("specs/hw_java_nusmv_boolexpr_simplified_selectedForExps2.txt")));
        ArrayList<String[]> specConstrs = new ArrayList<String[]>();
        String line;
        while((line = bufferedReader.readLine()) != null) {
            specConstrs.add(line.split("\t"));
        }
        bufferedReader.close();

        List<CoverageBuilder<GFBooleanSpec, BooleanCoverage>> covBuilders =
                new ArrayList<CoverageBuilder<GFBooleanSpec, BooleanCoverage>>();
        // Order here fixes the order in which each experiment method visits the builders.
        covBuilders.add(ClassicalGFFaultCoverageBuilder.GF_COVERAGE_BUILDER);
        covBuilders.add(CompareSAMT.mcdcTreeCoverageBuilder);
        int n = 10;
        for(int runNumber = 0; runNumber < n; runNumber++) {
            int specNumber = 0;
            for(String[] specConstr: specConstrs){
                // Numbering restarts at spec1 in each run, so a given line gets the same name in
                // every run.
                String name = "spec" + (++specNumber);
                String expression = specConstr[0];
                String constraint = specConstr[1];
                ExperimentsForSTVR2012FirstReviewNoThreads generator = new ExperimentsForSTVR2012FirstReviewNoThreads(name, expression, constraint);
                generator.uniqueModelAfterN(runNumber, covBuilders);
            }
        }
    }

    /**
     * Wraps one generation in a GeneratorThread, starts it on a new thread and joins it at once,
     * so the caller waits for the whole generation and the static settings it set just before
     * apply to this run alone.
     */
    private void runGenerate(GFBooleanSpec spec, SAT_SOLVER solver, boolean monitoring,
                             CNFExprConverterFactory converter, String[] options, String gfCoverageBuilderPrefix,
                             BooleanCoverage booleanCoverage) {
        GeneratorThread gt = new GeneratorThread(spec, solver, monitoring, options, converter, gfCoverageBuilderPrefix,
                booleanCoverage);
        Thread t = new Thread(gt);
        t.start();

        try {
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
